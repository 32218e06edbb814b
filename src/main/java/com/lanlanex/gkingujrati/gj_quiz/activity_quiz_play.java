/*
 * Fetches a quiz for the category and subject passed in the launching intent, shows its questions
 * one at a time in shuffled order, records the option chosen for each question and hands the
 * collected answers to the result screen. onCreate starts the ads and sends one Volley request.
 * The success callback parses the JSON with Gson into a QuizData, binds the views and wires the
 * Previous and Next buttons, so the question screen works only after that reply. Navigation moves
 * currentIndex through the shuffled questionOrder, and every lookup into the parallel question,
 * option, extra and answer lists goes through questionOrder.get(currentIndex); radio_click writes
 * the choice at that same original index.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.lanlanex.gkingujrati.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class activity_quiz_play extends AppCompatActivity {
    /**
     * Read from the "cat" and "sid" intent extras and appended to quizUrl as query values; both
     * stay null when the activity is started without extras.
     */
    String categoryId, subjectId;
    /**
     * Base address ending in the typ= parameter; onCreate appends the category id and an si=
     * subject parameter, but only when extras exist.
     */
    String quizUrl = "https://api.example/appapi/quiz_play.php?typ=";
    QuizResponse quizResponse;
    QuizData quizData;
    /**
     * Reused buffer holding the four option texts of the question on screen; it is refilled and
     * reshuffled every time a question is shown.
     */
    List<String> optionTexts;
    Button buttonNext;
    Button buttonPrevious;
    Button buttonResult,buttonResultShow;
    TextView textViewQno;
    TextView textViewQuestion;
    TextView textViewResult;
    TextView textViewQuestionAsk;
    /**
     * Number of questions in the parsed response, so the last valid position is questionCount - 1.
     */
    int questionCount;
    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioButton radioButton3;
    RadioButton radioButton4;
    /**
     * The fifth choice is recorded as the marker "E" rather than by its label, and its label is
     * never set in this code.
     */
    RadioButton radioButton5;
    RadioGroup radioGroup;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    /**
     * Position within the shuffled questionOrder, not an index into the question lists; it starts
     * at 0 and only the Previous and Next handlers change it.
     */
    int currentIndex = 0;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Builds a new interstitial with the unit id from resources and starts loading it; onCreate
     * calls this first so an ad may be ready by the time the user leaves or asks for the result.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * True once the ad has finished loading; both callers check it before calling show.
     */
    public boolean isInterstitialLoaded() {
        return interstitialAd.isLoaded();
    }
    /**
     * Shows the loaded interstitial, then attaches a listener whose callbacks only pop short
     * toasts for each ad event; none of them changes quiz state.
     */
    public void showInterstitialAd() {
        interstitialAd.show();
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Toast.makeText(activity_quiz_play.this, "Closing Ad wait...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Toast.makeText(activity_quiz_play.this, "Advertisement Error:" + i , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Toast.makeText(activity_quiz_play.this, "Thank you...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Toast.makeText(activity_quiz_play.this, "Please wait...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Toast.makeText(activity_quiz_play.this, "Advertisement Please wait...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Toast.makeText(activity_quiz_play.this, "Advertisement Please wait...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Toast.makeText(activity_quiz_play.this, "Please wait...", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Offers the interstitial if one is ready, then closes the screen; the quiz and any answers
     * are dropped, since nothing is passed on from here.
     */
    @Override
    public void onBackPressed() {
        if (isInterstitialLoaded()){
            showInterstitialAd();
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_play);

        // Ads are requested before the quiz request so they load while the quiz is in flight.
        loadInterstitialAd();
        //AdView
        adView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        final Bundle extras = getIntent().getExtras();

        // Without extras the URL keeps its bare base and no progress dialog is shown, but the
        // request is still sent.
        if (extras != null)
        {
            categoryId = extras.getString("cat");
            subjectId = extras.getString("sid");
            // For example, cat "3" and sid "7" produce the base address followed by 3&si=7.
            quizUrl = quizUrl + categoryId + "&si=" + subjectId;
            // The progress dialog is created only in this branch, so the response callbacks
            // dismiss it only when it exists.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading....");
            progressDialog.show();

        }

        // A GET for quizUrl; Volley delivers both callbacks on the main thread, which is why they
        // can touch views directly.
        StringRequest request = new StringRequest(quizUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Gson gson = new GsonBuilder().create();

                        // Gson maps the JSON body onto QuizResponse, and its parallel lists
                        // (questions, four option columns, correct answers, extras) go into a
                        // QuizData together with the question count.
                        quizResponse = gson.fromJson(response, QuizResponse.class);
                        quizData = new QuizData(quizResponse.getQuestions(), quizResponse.getOptionA(), quizResponse.getOptionB(), quizResponse.getOptionC(), quizResponse.getOptionD(), quizResponse.getCorrectAnswers(), quizResponse.getExtras(), quizResponse.getQuestions().size());

                        // The 10 is only an initial capacity; the list grows to hold every
                        // question index.
                        quizData.questionOrder = new ArrayList<Integer>(10);
                        questionCount = quizData.questions.size();

                        optionTexts = new ArrayList<String>(4);

                        // Fills questionOrder with 0 to questionCount - 1 and clears each stored
                        // answer, then shuffles it. With three questions the order might become
                        // [2, 0, 1], so position 0 shows question 2 and its answer goes to
                        // userAnswers[2].
                        for (int i = 0; i < questionCount; i++)
                        {
                                quizData.questionOrder.add(i);
                            quizData.userAnswers[i] = null;
                        }
                        Collections.shuffle(quizData.questionOrder);


                        // Views are looked up only after a successful reply, so until then these
                        // fields are null; radio_click returns early on a null quizData for this
                        // reason.
                        radioButton1 = findViewById(R.id.radio_1);
                        radioButton2 = findViewById(R.id.radio_2);
                        radioButton3 = findViewById(R.id.radio_3);
                        radioButton4 = findViewById(R.id.radio_4);
                        radioButton5 = findViewById(R.id.radio_5);
                        radioGroup = findViewById(R.id.radio_group);
                        radioGroup.clearCheck();

                        buttonNext = findViewById(R.id.button_nxt);
                        buttonPrevious = findViewById(R.id.button_pre);
                        buttonResult = findViewById(R.id.button_result);
                        buttonResultShow = findViewById(R.id.button_result_show);
                        // The Result button stays hidden until Next is pressed while the last
                        // question is on screen.
                        buttonResult.setEnabled(false);
                        buttonResult.setVisibility(View.GONE);

                        textViewQno = findViewById(R.id.textview_qno);
                        textViewQuestion = findViewById(R.id.text_view_que);
                        textViewResult = findViewById(R.id.text_view_result);
                        textViewQuestionAsk = findViewById(R.id.text_view_que_ask);
                        textViewResult.setEnabled(false);
                        textViewResult.setVisibility(View.GONE);
                        // The response must hold at least one question, because position 0 is read
                        // here at once; Html.fromHtml renders any markup in the stored text.
                        textViewQuestion.setText(Html.fromHtml(quizData.questions.get(quizData.questionOrder.get(currentIndex))));

                        // A question without extra text hides the second line as GONE, so it takes
                        // no space in the layout.
                        if (quizData.extras.get(quizData.questionOrder.get(currentIndex)) == null) {
                            textViewQuestionAsk.setVisibility(View.GONE);
                        }else {
                            textViewQuestionAsk.setVisibility(View.VISIBLE);
                            textViewQuestionAsk.setText(Html.fromHtml(quizData.extras.get(quizData.questionOrder.get(currentIndex))));
                        }

                        // Clearing first lets the add calls at indexes 0 to 3 build a fresh
                        // four-item list.
                        optionTexts.clear();
                        optionTexts.add(0,quizData.optionA.get(quizData.questionOrder.get(currentIndex)));
                        optionTexts.add(1,quizData.optionB.get(quizData.questionOrder.get(currentIndex)));
                        optionTexts.add(2,quizData.optionC.get(quizData.questionOrder.get(currentIndex)));
                        optionTexts.add(3,quizData.optionD.get(quizData.questionOrder.get(currentIndex)));
                        // The texts are shuffled rather than the buttons, so the on-screen order
                        // changes on every visit and a saved answer has to be matched by text, not
                        // by button.
                        Collections.shuffle(optionTexts);

                        radioButton1.setText(Html.fromHtml(optionTexts.get(0)));
                        radioButton2.setText(Html.fromHtml(optionTexts.get(1)));
                        radioButton3.setText(Html.fromHtml(optionTexts.get(2)));
                        radioButton4.setText(Html.fromHtml(optionTexts.get(3)));


                        // Shown 1-based: currentIndex 0 of 10 questions reads "1 / 10".
                        textViewQno.setText((currentIndex + 1) + " / " + questionCount);

                        // Previous starts hidden and disabled because position 0 has nothing
                        // before it.
                        buttonPrevious.setVisibility(View.INVISIBLE);
                        buttonPrevious.setEnabled(false);
                        buttonPrevious.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // The check is cleared before the labels change so the old
                                // selection never shows against the new options.
                                if (currentIndex > 0)
                                {
                                    currentIndex -= 1;
                                    radioGroup.clearCheck();
                                    textViewQuestion.setText(Html.fromHtml(quizData.questions.get(quizData.questionOrder.get(currentIndex))));

                                    if (quizData.extras.get(quizData.questionOrder.get(currentIndex)) == null) {
                                        textViewQuestionAsk.setVisibility(View.GONE);
                                    }else {
                                        textViewQuestionAsk.setVisibility(View.VISIBLE);
                                        textViewQuestionAsk.setText(Html.fromHtml(quizData.extras.get(quizData.questionOrder.get(currentIndex))));
                                    }

                                    optionTexts.clear();
                                    optionTexts.add(0,quizData.optionA.get(quizData.questionOrder.get(currentIndex)));
                                    optionTexts.add(1,quizData.optionB.get(quizData.questionOrder.get(currentIndex)));
                                    optionTexts.add(2,quizData.optionC.get(quizData.questionOrder.get(currentIndex)));
                                    optionTexts.add(3,quizData.optionD.get(quizData.questionOrder.get(currentIndex)));
                                    Collections.shuffle(optionTexts);

                                    radioButton1.setText(Html.fromHtml(optionTexts.get(0)));
                                    radioButton2.setText(Html.fromHtml(optionTexts.get(1)));
                                    radioButton3.setText(Html.fromHtml(optionTexts.get(2)));
                                    radioButton4.setText(Html.fromHtml(optionTexts.get(3)));

                                    textViewQno.setText((currentIndex + 1) + " / " + questionCount);

                                    // Restores a saved choice by comparing it with each button's
                                    // rendered text, which is the same form radio_click stored;
                                    // "E" selects the fifth button. If no text matches, nothing is
                                    // checked.
                                    if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)] != null) {
                                        if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals(radioButton1.getText().toString())) {
                                            radioButton1.setChecked(true);
                                        } else if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals(radioButton2.getText().toString())) {
                                            radioButton2.setChecked(true);
                                        } else if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals(radioButton3.getText().toString())) {
                                            radioButton3.setChecked(true);
                                        } else if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals(radioButton4.getText().toString())) {
                                            radioButton4.setChecked(true);
                                        }else if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals("E")) {
                                            radioButton5.setChecked(true);
                                        }
                                    }

                                }
                                // After stepping back, Next is shown again unless this is the last
                                // position, and Previous hides again once position 0 is reached.
                                if (currentIndex < (questionCount - 1))
                                {
                                    buttonNext.setVisibility(View.VISIBLE);
                                    buttonNext.setEnabled(true);
                                }
                                if (currentIndex < 1) {
                                    buttonPrevious.setVisibility(View.INVISIBLE);
                                    buttonPrevious.setEnabled(false);
                                }
                            }
                        });

                        buttonNext.setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View view)
                            {
                                // Advances only while a later position exists; a press on the last
                                // question instead hides Next and reveals Result. With 5
                                // questions, moving from position 3 to 4 shows "5 / 5", and the
                                // next press brings up Result.
                                if (currentIndex < (questionCount - 1))
                                {
                                    currentIndex = currentIndex + 1;
                                    radioGroup.clearCheck();

                                    textViewQuestion.setText(Html.fromHtml(quizData.questions.get(quizData.questionOrder.get(currentIndex))));

                                    if (quizData.extras.get(quizData.questionOrder.get(currentIndex)) == null) {
                                        textViewQuestionAsk.setVisibility(View.GONE);
                                    }else {
                                        textViewQuestionAsk.setVisibility(View.VISIBLE);
                                        textViewQuestionAsk.setText(Html.fromHtml(quizData.extras.get(quizData.questionOrder.get(currentIndex))));
                                    }

                                    optionTexts.clear();
                                    optionTexts.add(0,quizData.optionA.get(quizData.questionOrder.get(currentIndex)));
                                    optionTexts.add(1,quizData.optionB.get(quizData.questionOrder.get(currentIndex)));
                                    optionTexts.add(2,quizData.optionC.get(quizData.questionOrder.get(currentIndex)));
                                    optionTexts.add(3,quizData.optionD.get(quizData.questionOrder.get(currentIndex)));

                                    Collections.shuffle(optionTexts);
                                    radioButton1.setText(Html.fromHtml(optionTexts.get(0)));
                                    radioButton2.setText(Html.fromHtml(optionTexts.get(1)));
                                    radioButton3.setText(Html.fromHtml(optionTexts.get(2)));
                                    radioButton4.setText(Html.fromHtml(optionTexts.get(3)));

                                    textViewQno.setText((currentIndex + 1) + " / " + questionCount);

                                    if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)] != null) {
                                        if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals(radioButton1.getText().toString())) {
                                            radioButton1.setChecked(true);
                                        } else if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals(radioButton2.getText().toString())) {
                                            radioButton2.setChecked(true);
                                        } else if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals(radioButton3.getText().toString())) {
                                            radioButton3.setChecked(true);
                                        } else if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals(radioButton4.getText().toString())) {
                                            radioButton4.setChecked(true);
                                        }else if (quizData.userAnswers[quizData.questionOrder.get(currentIndex)].equals("E")) {
                                            radioButton5.setChecked(true);
                                        }
                                    }

                                }else {
                                    buttonNext.setVisibility(View.INVISIBLE);
                                    buttonNext.setEnabled(false);
                                    buttonResult.setEnabled(true);
                                    buttonResult.setVisibility(View.VISIBLE);
                                }
                                // Any position past the first makes Previous available.
                                if (currentIndex > 0)
                                {
                                    buttonPrevious.setVisibility(View.VISIBLE);
                                    buttonPrevious.setEnabled(true);
                                }

                            }
                        });

                        if (progressDialog != null) progressDialog.dismiss();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error nothing is parsed or bound, so Previous and
                        // Next get no handlers and the quiz stays empty.
                        Toast.makeText(activity_quiz_play.this, "Looks like No Internet !!!", Toast.LENGTH_LONG).show();
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                });

        // One queue per activity, kept in a field so onDestroy can cancel its requests and stop
        // it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen is gone is dropped, and the dialog goes with it.
        requestQueue.cancelAll(request -> true);
        // Stopping ends the queue's dispatcher threads, which would otherwise keep running after
        // this activity is gone.
        requestQueue.stop();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Shows the interstitial if it is ready and swaps the Result button for the one that opens the
     * result screen, so the ad can appear before moving on.
     */
    public void print_result(View view) {
        if (isInterstitialLoaded()){
            showInterstitialAd();
        }
        buttonResultShow.setVisibility(View.VISIBLE);
        buttonResult.setVisibility(View.GONE);
    }
    /**
     * Passes the whole QuizData, including the shuffled order and userAnswers, under the key
     * "mUserQue" to the result activity, then finishes so Back does not return to the finished
     * quiz.
     */
    public void print_result_show(View view) {
        Intent intent = new Intent(this, activity_quiz_rslt.class);
        intent.putExtra("mUserQue", quizData);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the choice for the question on screen, keyed by its original index through
     * questionOrder.
     */
    public void radio_click(View view) {

        RadioButton mRadioButton = ((RadioButton) view);
        if (quizData == null) {
            // Nothing was loaded (the request failed), so there is no question to answer.
            return;
        }

        // The fifth button saves the fixed marker "E"; the other four save their rendered label
        // text, which the Previous and Next handlers match when restoring a selection.
        if (mRadioButton.getId() == R.id.radio_5) {
            quizData.userAnswers[quizData.questionOrder.get(currentIndex)] = "E";
        }else {
            String mySelectedValue = mRadioButton.getText().toString();
            quizData.userAnswers[quizData.questionOrder.get(currentIndex)] = mySelectedValue;
        }
    }

}
