/*
 * Shows a block of quiz questions in a list. onCreate sets up the ads, reads four ids and a
 * question number from the intent, and queues one Volley request. The success listener copies nine
 * parallel reply arrays into lists. Only when every item parsed does it give them to a ReadAdapter
 * whose first argument is derived from the question number. Both listeners hide the progress bar,
 * and the back handler shows a ready interstitial before closing.
 */
package com.lanlanex.gkingujrati.ey_quiz;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import quiz.ReadAdapter;

import common.AdHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizRead extends androidx.appcompat.app.AppCompatActivity {


    /**
     * This is the same base address that QuizPlay queries; it ends in "cid=", and onCreate appends
     * sid, ssid and id.
     */
    String playUrl = "https://quiz.example/exam/json/play.php?cid=";
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    AdHelper interstitialAd;
    String categoryId, subjectId, subSubjectId;
    int questionId;
    ReadAdapter readAdapter;
    /**
     * This is read from the "qno" extra and is zero when that extra is missing.
     */
    int questionNumber;
    /**
     * These nine lists are filled side by side from one reply, so position i of each belongs to
     * the same question.
     */
    ArrayList<String>
            questions,
            option1List,
            option2List,
            option3List,
            option4List,
            answerList,
            askList,
            explanationList,
            imageList;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_read);
        // Ads are set up before the extras are read, so the back handler has a helper even when
        // nothing is fetched.
        interstitialAd = new AdHelper(QuizRead.this, QuizRead.this);
        interstitialAd.initialize();
        interstitialAd.loadBannerAd();
        interstitialAd.loadInterstitialAd();
        Bundle bundle = getIntent().getExtras();

        if (null != bundle) {
            /** Values passed through the Intent extras are read here from bundle */
            categoryId = bundle.getString("cid");
            subjectId = bundle.getString("sid");
            subSubjectId = bundle.getString("ssid");
            questionId = bundle.getInt("id");
            questionNumber = bundle.getInt("qno");
            // For cid "1", sid "2", ssid "3" and id 4, the query ends in
            // "cid=1&sid=2&ssid=3&id=4".
            playUrl = playUrl + categoryId + "&sid=" + subjectId + "&ssid=" + subSubjectId + "&id=" + questionId;
            progressBar = findViewById(R.id.pbLoading);
            StringRequest request = new StringRequest(
                    playUrl,
                    new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    // The list and its layout manager are looked up when the reply arrives rather
                    // than in onCreate.
                    recyclerView = findViewById(R.id.recycleview_read);
                    layoutManager = new LinearLayoutManager(QuizRead.this);
                    try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray questionArray = jsonObject.getJSONArray("que");
                    JSONArray option1Array = jsonObject.getJSONArray("op1");
                    JSONArray option2Array = jsonObject.getJSONArray("op2");
                    JSONArray option3Array = jsonObject.getJSONArray("op3");
                    JSONArray option4Array = jsonObject.getJSONArray("op4");
                    JSONArray answerArray = jsonObject.getJSONArray("ans");
                    JSONArray imageArray = jsonObject.getJSONArray("img");
                    JSONArray askArray = jsonObject.getJSONArray("ask");
                    JSONArray explanationArray = jsonObject.getJSONArray("exp");
                    questions = new ArrayList<>();
                    option1List = new ArrayList<>();
                    option2List = new ArrayList<>();
                    option3List = new ArrayList<>();
                    option4List = new ArrayList<>();
                    answerList = new ArrayList<>();
                    imageList = new ArrayList<>();
                    askList = new ArrayList<>();
                    explanationList = new ArrayList<>();

                    // All nine arrays are read at the index of "que". A shorter array throws, and
                    // the catch reports the reply as unreadable.
                    for(int i=0; i<questionArray.length(); i++){
                    questions.add(questionArray.getString(i));
                    option1List.add(option1Array.getString(i));
                    option2List.add(option2Array.getString(i));
                    option3List.add(option3Array.getString(i));
                    option4List.add(option4Array.getString(i));
                    answerList.add(answerArray.getString(i));
                    imageList.add(imageArray.getString(i));
                    askList.add(askArray.getString(i));
                    explanationList.add(explanationArray.getString(i));
                }
                }catch (Exception e){
                // No list is built from a reply that could not be read whole.
                Toast.makeText(QuizRead.this, "Error parsing data", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                return;
                }

                // This runs only after a whole parse. The first argument is questionNumber*10+1,
                // so qno 2 gives 21.
                readAdapter = new ReadAdapter(
                questionNumber*10+1,
                questions,
                option1List,
                option2List,
                option3List,
                option4List,
                answerList,
                askList,
                explanationList,
                imageList,
                QuizRead.this
                );

                recyclerView.setAdapter(readAdapter);
                recyclerView.setLayoutManager(layoutManager);

                // Hide the progress bar

                progressBar.setVisibility(View.GONE);
                }
                },
                new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A failed request shows a long toast and leaves the list empty.
                Toast.makeText(QuizRead.this,"Looks like No Internet !!!",Toast.LENGTH_LONG).show();

                progressBar.setVisibility(View.GONE);
                }
                }
                );

                // This is a fresh queue for this screen; newRequestQueue starts it, and it is not
                // stored.
                Volley.newRequestQueue(QuizRead.this).add(request);

                }

                // This is registered whether or not extras arrived, and back shows a ready
                // interstitial before closing the screen.
                getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed()
                {
                if (interstitialAd.isInterstitialReady()) { interstitialAd.showInterstitialAd(); }
                QuizRead.this.finish();
                }
                });

                }

                }
