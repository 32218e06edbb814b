/*
 * Runs a multiple-choice quiz one question at a time. onCreate binds the views with every control
 * disabled, prepares the ads, reads four ids from the intent and, given a category id, fetches the
 * questions. loadQuiz packs the parallel reply arrays into a QuizData, shuffles the question order
 * and shows the first question. showQuestion draws the question at currentIndex through that
 * shuffled order, reshuffles its four options and restores any saved choice. radio_click stores
 * the chosen text under the question's original index, and the finish and result handlers show an
 * ad and pass the whole QuizData on to QuizResult.
 */
package com.lanlanex.gkingujrati.ey_quiz;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import quiz.QuizData;

import common.AdHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.lanlanex.gkingujrati.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizPlay extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Slots 0 to 3 take the shuffled option texts, and slot 4 is a fixed fifth choice that is
     * recorded as "E".
     */
    RadioButton[] optionButtons = new RadioButton[5];

    /**
     * This list is reused for every question: showQuestion clears it, refills it with the four
     * options and shuffles it.
     */
    ArrayList<String> optionList;
    AdHelper interstitialAd;
    RadioGroup optionGroup;
    ImageView questionImage;
    ProgressBar progressBar;
    /**
     * This is null until a reply parses, and null again after a failed or empty one. The
     * navigation, answer and result handlers check it before use.
     */
    QuizData quizData;

    TextView questionCounter;
    TextView questionView;
    TextView statusView;
    TextView explanationView;

    Button finishButton;
    Button resultButton;
    ImageButton prevButton;
    ImageButton nextButton;

    /**
     * This is a position in the shuffled questionOrder, not an index into the question lists.
     */
    int currentIndex = 0;
    String categoryId,  subjectId, subSubjectId;
    int questionId;


    String playUrl = "https://quiz.example/exam/json/play.php?cid=";
    /**
     * This is cleared the first time the mid-quiz point is reached, so going back to that question
     * does not trigger the ad again.
     */
    private boolean showMidAd = true;

    /**
     * This gives 0 to total-1 in order, for example [0, 1, 2] for three questions, and loadQuiz
     * shuffles it to set the play order.
     */
    private ArrayList<Integer> buildIndexList(int total) {
        ArrayList<Integer> indices = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            indices.add(i);
        }
        return indices;
    }

    /**
     * Shows the spinner and fetches the quiz. On success it builds QuizData and shows the first
     * question. It needs bindViews and setupAd to have run first, because it touches the bound
     * views and showQuestion may call the ad helper.
     */
    private void loadQuiz(String url) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(url, response -> {
        try {
        JSONObject jsonObject = new JSONObject(response);
        // A reply without "que", or with an empty "que", counts as no quiz rather than as a parse
        // error.
        if (!jsonObject.has("que") || jsonObject.getJSONArray("que").length() == 0) {
        Toast.makeText(QuizPlay.this, "No data found", Toast.LENGTH_SHORT).show();
        quizData = null;
        } else {
        // Each list comes from its own array. The last two arguments are one null per question,
        // for answers not yet given, and the index list from buildIndexList, both sized by the
        // "que" length.
        quizData = new QuizData(
        toStringList(jsonObject.getJSONArray("que")),
        toStringList(jsonObject.getJSONArray("op1")),
        toStringList(jsonObject.getJSONArray("op2")),
        toStringList(jsonObject.getJSONArray("op3")),
        toStringList(jsonObject.getJSONArray("op4")),
        toStringList(jsonObject.getJSONArray("ans")),
        toStringList(jsonObject.getJSONArray("ask")),
        toStringList(jsonObject.getJSONArray("exp")),
        jsonObject.getJSONArray("que").length(),
        toStringList(jsonObject.getJSONArray("img")),
        new ArrayList<>(Collections.nCopies(jsonObject.getJSONArray("que").length(), null)),
        buildIndexList(jsonObject.getJSONArray("que").length())
        );
        // Only the play order is shuffled; the question lists keep reply order, so answers are
        // saved by original index.
        Collections.shuffle(quizData.questionOrder);
        // This list must exist before showQuestion, which clears and refills it.
        optionList = new ArrayList<>(4);
        showQuestion();
        }
        } catch (Exception e) {
        Toast.makeText(QuizPlay.this, "Error parsing data", Toast.LENGTH_SHORT).show();
        quizData = null;
        }
        // This runs after both the success branch and the failure branch.
        progressBar.setVisibility(View.GONE);
        if (quizData != null) {
        // Controls that bindViews disabled are turned on only once a quiz is held.
        nextButton.setEnabled(true);
        prevButton.setEnabled(currentIndex != 0);
        for (int i = 0; i < optionButtons.length; i++) {
        optionButtons[i].setEnabled(true);
        }
        }
        }, error -> {
        Toast.makeText(QuizPlay.this, "Looks like No Internet !!!", Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.GONE);
        });
        // A new queue is made for each call and is not kept in a field.
        Volley.newRequestQueue(this).add(request);
        }

    /**
     * Builds the ad helper, then loads a banner and an interstitial. showQuestion and the back and
     * result handlers call this helper, so it must exist before they run.
     */
    private void setupAd() {
        interstitialAd = new AdHelper(this, this);
        interstitialAd.initialize();
        interstitialAd.loadBannerAd();
        interstitialAd.loadInterstitialAd();
    }

    /**
     * When there are no extras, the id fields stay null and questionId stays zero, so onCreate
     * fetches nothing.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryId = bundle.getString("cid");
            subjectId = bundle.getString("sid");
            subSubjectId = bundle.getString("ssid");
            questionId = bundle.getInt("id");
        }
    }

    /**
     * Binds all views and starts with the finish button and status hidden, and with the navigation
     * and option buttons disabled until loadQuiz succeeds.
     */
    private void bindViews() {
        questionImage = findViewById(R.id.question_image);
        progressBar = findViewById(R.id.pbLoading);

        optionButtons[0] = findViewById(R.id.rb1);
        optionButtons[1] = findViewById(R.id.rb2);
        optionButtons[2] = findViewById(R.id.rb3);
        optionButtons[3] = findViewById(R.id.rb4);
        optionButtons[4] = findViewById(R.id.rb5);
        optionGroup = findViewById(R.id.options);

        nextButton = findViewById(R.id.btn_next);
        prevButton = findViewById(R.id.btn_prevoius);
        finishButton = findViewById(R.id.btn_finish);
        resultButton = findViewById(R.id.btn_result);
        questionCounter = findViewById(R.id.countView);
        questionView = findViewById(R.id.questionView);
        statusView = findViewById(R.id.status);
        explanationView = findViewById(R.id.explanationView);

        finishButton.setVisibility(View.GONE);
        finishButton.setEnabled(false);
        statusView.setVisibility(View.GONE);
        statusView.setEnabled(false);
        optionButtons[4].setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(view -> nextQuestion());
        prevButton.setOnClickListener(view -> previousQuestion());
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        for (RadioButton optionButton : optionButtons) {
            optionButton.setEnabled(false);
        }
    }

    /**
     * Treats null, the text "null" and blank text alike. A JSON null read through getString comes
     * back as the text "null".
     */
    private boolean isEmptyValue(String value) {
        return value == null || value.equals("null") || value.trim().isEmpty();
    }

    /**
     * Picasso shows a placeholder while loading and a fallback image on failure, and only the
     * failure raises a toast.
     */
    private void loadImage(String url) {
        Picasso.get().load(url).placeholder(R.drawable.shapeloader).error(R.drawable.no_pic).into(questionImage, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception exception) {
                Toast.makeText(QuizPlay.this, "Check your internet! Image Error!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Options are reshuffled each time a question is shown, so a saved choice is found by matching
     * text on the visible buttons, not by position. "E" maps back to the fifth button. The index
     * passed in is the question's original position.
     */
    private void restoreSelection(int questionIndex) {
        String selectedAnswer;
        if (quizData != null && quizData.userAnswers != null && questionIndex < quizData.userAnswers.size() && (selectedAnswer = quizData.userAnswers.get(questionIndex)) != null) {
            for (int i = 0; i < 4; i++) {
                if (optionButtons[i].getVisibility() == View.VISIBLE && optionButtons[i].getText().toString().contentEquals(selectedAnswer)) {
                    optionButtons[i].setChecked(true);
                }
            }
            if ("E".equals(selectedAnswer)) {
                optionButtons[4].setChecked(true);
            }
        }
    }

    /**
     * This stops at the last question: with 10 questions, currentIndex goes no higher than 9.
     */
    private void nextQuestion() {
        if (quizData != null && quizData.questionList != null && currentIndex < quizData.questionList.size() - 1) {
            currentIndex = currentIndex + 1;
            showQuestion();
        }
    }

    /**
     * This stops at the first question, so currentIndex never goes below 0.
     */
    private void previousQuestion() {
        if (quizData != null && currentIndex > 0) {
            currentIndex = currentIndex - 1;
            showQuestion();
        }
    }

    /**
     * Everything shown depends on qIndex = questionOrder[currentIndex]. For example, with order
     * [2, 0, 1] and currentIndex 0, the third question of the reply is drawn.
     */
    private void showQuestion() {
        if (quizData != null && quizData.questionOrder != null && currentIndex < quizData.questionOrder.size()) {
            int qIndex = quizData.questionOrder.get(currentIndex);
            questionView.setText(Html.fromHtml(quizData.questionList.get(qIndex)));
            explanationView.setVisibility(isEmptyValue(quizData.explanationList.get(qIndex)) ? View.GONE : View.VISIBLE);
            if (!isEmptyValue(quizData.explanationList.get(qIndex))) {
                explanationView.setText(Html.fromHtml(quizData.explanationList.get(qIndex)));
            }
            questionImage.setVisibility(isEmptyValue(quizData.imageList.get(qIndex)) ? View.GONE : View.VISIBLE);
            if (!isEmptyValue(quizData.imageList.get(qIndex))) {
                loadImage(quizData.imageList.get(qIndex));
            }
            // Shuffling here means option positions change on every visit to a question.
            optionList.clear();
            optionList.add(quizData.option1List.get(qIndex));
            optionList.add(quizData.option2List.get(qIndex));
            optionList.add(quizData.option3List.get(qIndex));
            optionList.add(quizData.option4List.get(qIndex));
            Collections.shuffle(optionList);
            // Clearing before the texts change keeps the previous question's check from carrying
            // over.
            optionGroup.clearCheck();
            for (int i = 0; i < 4; i++) {
                // A blank option is hidden and disabled.
                optionButtons[i].setVisibility(isEmptyValue(optionList.get(i)) ? View.GONE : View.VISIBLE);
                optionButtons[i].setEnabled(!isEmptyValue(optionList.get(i)));
                if (!isEmptyValue(optionList.get(i))) {
                    optionButtons[i].setText(Html.fromHtml(optionList.get(i)));
                }
            }
            // This counts display position, so the third question shown out of ten reads "3 / 10".
            questionCounter.setText((currentIndex + 1) + " / " + quizData.questionList.size());
            restoreSelection(qIndex);
            // INVISIBLE keeps the button's space, so the layout does not shift.
            prevButton.setVisibility(currentIndex == 0 ? View.INVISIBLE : View.VISIBLE);
            prevButton.setEnabled(currentIndex != 0);
            // On the last question, next is hidden and finish is shown in its place.
            nextButton.setVisibility(currentIndex == quizData.questionList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            nextButton.setEnabled(currentIndex != quizData.questionList.size() - 1);
            finishButton.setVisibility(currentIndex == quizData.questionList.size() - 1 ? View.VISIBLE : View.GONE);
            finishButton.setEnabled(currentIndex == quizData.questionList.size() - 1);
            // the ad is shown once, halfway through the quiz
            if (currentIndex == quizData.questionList.size() / 2 && showMidAd) {
                if (interstitialAd.isInterstitialReady()) {
                    interstitialAd.showInterstitialAd();
                }
                // This is cleared even when no ad was ready, so the chance is spent on the first
                // arrival at the middle question.
                showMidAd = false;
                // Starts loading another interstitial for the finish and back handlers.
                interstitialAd.loadInterstitialAd();
            }
        }
    }

    /**
     * Converts every entry to text, numbers included, keeping the array's order.
     */
    private ArrayList<String> toStringList(JSONArray values) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < values.length(); i++) {
            list.add(values.getString(i));
        }
        return list;
    }

    /**
     * The order here matters: views come first because loadQuiz uses them, and ads come before the
     * fetch because the first response may call into the ad helper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_quiz_play);
        bindViews();
        setupAd();
        readIntentExtras();
        if (categoryId != null) {
            // For cid "1", sid "2", ssid "3" and id 4, the query ends in
            // "cid=1&sid=2&ssid=3&id=4".
            loadQuiz(playUrl + categoryId + "&sid=" + subjectId + "&ssid=" + subSubjectId + "&id=" + questionId);
        }
        // Back shows a ready interstitial and then closes the screen, whichever question is open.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (interstitialAd.isInterstitialReady()) {
                    interstitialAd.showInterstitialAd();
                }
                QuizPlay.this.finish();
            }
        });
    }

    /**
     * This has the View parameter that a layout onClick attribute needs. After trying an ad, it
     * swaps the finish button for the result button.
     */
    public void print_result(View view) {
        if (interstitialAd.isInterstitialReady()) {
            interstitialAd.showInterstitialAd();
        }
        resultButton.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);
    }

    /**
     * Hands the whole QuizData, saved answers included, to QuizResult under "mUserQue", then
     * closes this screen so that back does not return to the quiz.
     */
    public void print_result_show(View view) {
        if (quizData == null) {
            return;
        }
        Intent intent = new Intent(this, QuizResult.class);
        intent.putExtra("mUserQue", quizData);
        startActivity(intent);
        finish();
    }

    /**
     * The checked button's text is saved, so the answer is later matched by text. For example,
     * with order [2, 0, 1] and currentIndex 0, the answer is stored in userAnswers[2].
     */
    public void radio_click(View v) {
        if (quizData == null || quizData.userAnswers == null || quizData.questionOrder == null || currentIndex >= quizData.questionOrder.size()) {
            return;
        }
        RadioButton checked = (RadioButton) v;
        // the fifth option is stored as "E"
        String answer = checked.getId() == R.id.rb5 ? "E" : checked.getText().toString();
        int qIndex = quizData.questionOrder.get(currentIndex);
        if (qIndex < quizData.userAnswers.size()) {
            quizData.userAnswers.set(qIndex, answer);
        }
    }

}
