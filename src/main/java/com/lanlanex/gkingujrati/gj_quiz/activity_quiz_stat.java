/*
 * Statistics screen. It reads QuizData from "mUserQue" and, going through the questions in display
 * order, counts correct answers, wrong answers (which include unanswered null slots) and "E"
 * choices. From these it computes a percentage score with a quarter-point penalty and maps it to a
 * grade band. Only the top band shows a rate-app link, which opens the app's store page and falls
 * back to the web page when the store link can't be opened.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lanlanex.gkingujrati.R;

public class activity_quiz_stat extends androidx.appcompat.app.AppCompatActivity {

    TextView correctView, wrongView, notAnsView, scoreView, resultView, rateAppView;
    /**
     * These start at zero and are filled by the single pass in onCreate.
     */
    int correctCount = 0, wrongCount = 0, notAnsCount = 0;
    QuizData quiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_stat);

        correctView = findViewById(R.id.text_view_total_correct);
        wrongView = findViewById(R.id.text_view_total_wrong);
        notAnsView = findViewById(R.id.text_view_total_not_ans);
        scoreView = findViewById(R.id.text_view_score);
        resultView = findViewById(R.id.text_view_result);
        rateAppView = findViewById(R.id.rate_app);
        rateAppView.setText(R.string.rate_app_text);

        Bundle b = getIntent().getExtras();
        if (b != null) {

            quiz = b.getParcelable("mUserQue");

            // Uses the same rules as the review screen. null counts as wrong, "E" as not answered,
            // and any other choice is compared with the text of the option named by its letter,
            // rendered as the quiz's buttons showed it.
            for (int i = 0; i < quiz.questions.size(); i++) {
                // The loop runs over display positions, but each answer is read through
                // questionOrder, so each question is counted once as long as questionOrder is a
                // permutation.
                if (quiz.userAnswers[quiz.questionOrder.get(i)] != null) {
                    if (quiz.userAnswers[quiz.questionOrder.get(i)].equals("E")) {
                        notAnsCount++;
                    } else {
                        String userAnswer = quiz.userAnswers[quiz.questionOrder.get(i)];
                        String correctAnswer;
                        if (quiz.correctAnswers.get(quiz.questionOrder.get(i)).equals("A")) {
                            correctAnswer = quiz.optionA.get(quiz.questionOrder.get(i));
                        } else if (quiz.correctAnswers.get(quiz.questionOrder.get(i)).equals("B")) {
                            correctAnswer = quiz.optionB.get(quiz.questionOrder.get(i));
                        } else if (quiz.correctAnswers.get(quiz.questionOrder.get(i)).equals("C")) {
                            correctAnswer = quiz.optionC.get(quiz.questionOrder.get(i));
                        } else {
                            correctAnswer = quiz.optionD.get(quiz.questionOrder.get(i));
                        }

                        // Only the option is rendered with fromHtml, because userAnswer already
                        // holds the text as the button showed it.
                        if (Html.fromHtml(correctAnswer).toString().equals(userAnswer))
                            correctCount++;
                        else
                            wrongCount++;
                    }
                } else {
                    // A question with no choice is counted as wrong, which is why it takes the
                    // penalty.
                    wrongCount++;
                }
            }
            correctView.setText("" + correctCount);
            wrongView.setText("" + wrongCount);
            notAnsView.setText("" + notAnsCount);


            // each wrong or missing answer costs a quarter point
            double score = ((correctCount - 0.25 * wrongCount) / quiz.questions.size()) * 100;
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            scoreView.setText(String.format("%.2f", score));

            // Each band includes its upper bound, so exactly 40 fails and exactly 50 is D. The
            // score can't pass 100, because correctCount is at most the question count.
            if (score <= 40) {
                resultView.setText("FAIL !");
                resultView.setTextColor(Color.RED);
            } else if (score > 40 && score <= 50) {
                resultView.setText("D");
                resultView.setTextColor(Color.GREEN);
            } else if (score > 50 && score <= 60) {
                resultView.setText("C");
                resultView.setTextColor(Color.BLUE);
            } else if (score > 60 && score <= 70) {
                resultView.setText("B");
                resultView.setTextColor(Color.MAGENTA);
            } else if (score > 70 && score <= 80) {
                resultView.setText("B+");
                resultView.setTextColor(Color.DKGRAY);
            } else if (score > 80 && score <= 90) {
                resultView.setText("A");
                resultView.setTextColor(Color.RED);
            } else if (score > 90 && score <= 100) {
                resultView.setText("A+");
                resultView.setTextColor(Color.BLUE);
                // Only this band makes the rate link visible and gives it a listener.
                rateAppView.setVisibility(View.VISIBLE);
                rateAppView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The market: scheme targets an installed store app. If none handles it,
                        // startActivity throws and the catch opens the same page over https
                        // instead.
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT
                        // with MULTIPLE_TASK opens it in a task of its own.
                        gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(gotoMarket);
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();
    }
}
