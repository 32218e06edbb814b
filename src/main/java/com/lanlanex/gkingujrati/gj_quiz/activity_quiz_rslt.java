/*
 * Review screen for a finished quiz. It reads QuizData from the "mUserQue" extra and lists one row
 * per question in display order. Each row shows the options shuffled and disabled, marks the
 * correct option green and a wrong choice red, and shows the score effect of that question. The
 * statistics button passes the same QuizData on to activity_quiz_stat and closes this screen.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlanex.gkingujrati.R;

import java.util.ArrayList;
import java.util.Collections;

public class activity_quiz_rslt extends androidx.appcompat.app.AppCompatActivity {

    ListView listView;
    QuizData quiz;
    TextView statisticsButton;

    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_rslt);


        // Without extras no adapter is set, so the list stays empty and the statistics button has
        // no listener.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            quiz = b.getParcelable("mUserQue");
            ResultAdapter adapter = new ResultAdapter(quiz);
            listView = findViewById(R.id.list_view);
            listView.setAdapter(adapter);


            statisticsButton = findViewById(R.id.check_statistics);
            statisticsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity_quiz_rslt.this, activity_quiz_stat.class);
                    intent.putExtra("mUserQue", quiz);
                    startActivity(intent);
                    // Closing here means Back on the statistics screen does not return to this
                    // review.
                    finish();
                }
            });
        }
    }

    /**
     * Shows a QuizData's questions as rows of the review list. getItem and getItemId return fixed
     * placeholders, so the ListView can't be used for item lookup.
     */
    class ResultAdapter extends BaseAdapter {

        QuizData quiz;

        ResultAdapter(QuizData quiz) {
            this.quiz = quiz;
        }

        @Override
        public int getCount() {
            return quiz.questions.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled view is ignored and a new row is inflated each time, so checks and
            // colours from another question never carry over.
            view = getLayoutInflater().inflate(R.layout.list_view_item_layout, viewGroup, false);
            final RadioGroup group = view.findViewById(R.id.radio_group);
            final RadioButton optionA = view.findViewById(R.id.radio_1);
            final RadioButton optionB = view.findViewById(R.id.radio_2);
            final RadioButton optionC = view.findViewById(R.id.radio_3);
            final RadioButton optionD = view.findViewById(R.id.radio_4);
            final RadioButton optionE = view.findViewById(R.id.radio_5);
            group.clearCheck();
            TextView questionNo = view.findViewById(R.id.textview_qno);
            TextView queView = view.findViewById(R.id.text_view_que);
            TextView noSelection = view.findViewById(R.id.text_view_no_selection);
            TextView impact = view.findViewById(R.id.text_view_impact);

            // For example, position 0 of 20 questions reads "1 / 20".
            questionNo.setText("" + (i + 1) + " / " + quiz.questions.size());
            // questionOrder.get(i) turns the display position into the question index. Every list
            // and userAnswers is read at that index.
            queView.setText(Html.fromHtml(quiz.questions.get(quiz.questionOrder.get(i))));

            ArrayList<String> options = new ArrayList<>();
            options.add(quiz.optionA.get(quiz.questionOrder.get(i)));
            options.add(quiz.optionB.get(quiz.questionOrder.get(i)));
            options.add(quiz.optionC.get(quiz.questionOrder.get(i)));
            options.add(quiz.optionD.get(quiz.questionOrder.get(i)));

            // The options are shuffled on every getView call, so a row's order can change when it
            // scrolls back into view. That is why every match below goes by rendered text, never
            // by button position.
            Collections.shuffle(options);
            optionA.setText(Html.fromHtml(options.get(0)));
            optionB.setText(Html.fromHtml(options.get(1)));
            optionC.setText(Html.fromHtml(options.get(2)));
            optionD.setText(Html.fromHtml(options.get(3)));
            optionE.setText("No Answer");

            // Disabled so the review can't change any answer.
            optionA.setEnabled(false);
            optionB.setEnabled(false);
            optionC.setEnabled(false);
            optionD.setEnabled(false);
            optionE.setEnabled(false);


            //get userAnswer
            if (quiz.userAnswers[quiz.questionOrder.get(i)] == null) {
                noSelection.setText("You didn't choose any option !");
                impact.setText("-0.25");
                impact.setTextColor(Color.RED);
            } else if (quiz.userAnswers[quiz.questionOrder.get(i)].equals("E")) {
                noSelection.setText("You choose not to answer !");
                noSelection.setTextColor(Color.BLUE);
                optionE.setChecked(true);
                optionE.setTextColor(Color.YELLOW);
                impact.setText("0");
                impact.setTextColor(Color.YELLOW);
            } else {

                // userAnswers holds the text of the chosen option as its button showed it, while
                // correctAnswers holds a letter. The letter is turned into option text, rendered
                // as the buttons render it, so the two can be compared. Any letter other than A, B
                // or C is taken as D.
                String userAnswer = quiz.userAnswers[quiz.questionOrder.get(i)];
                String correctAnswer = Html.fromHtml(quiz.correctAnswers.get(quiz.questionOrder.get(i)).equals("A") ?
                        quiz.optionA.get(quiz.questionOrder.get(i)) : quiz.correctAnswers.get(quiz.questionOrder.get(i)).equals("B") ?
                        quiz.optionB.get(quiz.questionOrder.get(i)) : quiz.correctAnswers.get(quiz.questionOrder.get(i)).equals("C") ?
                        quiz.optionC.get(quiz.questionOrder.get(i)) : quiz.optionD.get(quiz.questionOrder.get(i))).toString();


                // Checks whichever shuffled button shows the correct text and colours it green. If
                // two options render alike, the first one wins. If none matches, nothing is
                // checked.
                if (correctAnswer.equals(optionA.getText().toString())) {
                    optionA.setChecked(true);
                    optionA.setTextColor(Color.GREEN);
                } else if (correctAnswer.equals(optionB.getText().toString())) {
                    optionB.setChecked(true);
                    optionB.setTextColor(Color.GREEN);
                } else if (correctAnswer.equals(optionC.getText().toString())) {
                    optionC.setChecked(true);
                    optionC.setTextColor(Color.GREEN);
                } else if (correctAnswer.equals(optionD.getText().toString())) {
                    optionD.setChecked(true);
                    optionD.setTextColor(Color.GREEN);
                }
                // For example, if correctAnswers holds "B" and optionB is "<b>Paris</b>",
                // correctAnswer is "Paris", so a stored "Paris" counts as correct.
                if (!correctAnswer.equals(userAnswer)) {

                    impact.setText("-0.25");
                    impact.setTextColor(Color.RED);
                    // Clearing first means that if the user's text matches no button, no button
                    // stays checked, and the correct option is still shown by its green text.
                    group.clearCheck();
                    noSelection.setText("Incorrect Answer !");
                    noSelection.setTextColor(Color.RED);

                    if (userAnswer.equals(optionA.getText().toString())) {
                        optionA.setTextColor(Color.RED);
                        optionA.setChecked(true);

                    } else if (userAnswer.equals(optionB.getText().toString())) {
                        optionB.setTextColor(Color.RED);
                        optionB.setChecked(true);

                    } else if (userAnswer.equals(optionC.getText().toString())) {
                        optionC.setTextColor(Color.RED);
                        optionC.setChecked(true);

                    } else if (userAnswer.equals(optionD.getText().toString())) {
                        optionD.setTextColor(Color.RED);
                        optionD.setChecked(true);

                    }
                } else {
                    // A correct answer scores one full point, and the correct option's green check
                    // stays in place.
                    impact.setText("+1.0");
                    impact.setTextColor(Color.GREEN);
                    noSelection.setText("Correct Answer !");
                    noSelection.setTextColor(Color.GREEN);
                }
            }


            return view;
        }
    }
}
