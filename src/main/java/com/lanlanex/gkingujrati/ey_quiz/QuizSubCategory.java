/*
 * Fetches the sub-subject list for the category and subject ids in the launching intent with one
 * Volley request. It parses the JSON's parallel "title", "txt" and "id" arrays into lists and
 * hands them, with both ids, to SubcategoryAdapter. The request ends in one of three ways: a
 * parsed response, a parse failure or a network error. The progress bar is hidden after each of
 * them. If the intent has no extras, nothing is requested and the screen stays empty.
 */
package com.lanlanex.gkingujrati.ey_quiz;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import quiz.SubcategoryAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the sub-subjects of the category and subject given in the "cid" and "sid" extras; a tap
 * opens QuizIndex. Started by QuizCategory's rows and by the quiz notifications.
 */
public class QuizSubCategory extends androidx.appcompat.app.AppCompatActivity {

    /**
     * The cid value is appended directly, followed by "&sid=" and the subject id, so cid "3" and
     * sid "5" request ...subsubcategory.php?cid=3&sid=5.
     */
    String subSubcategoryUrl = "https://quiz.example/exam/json/subsubcategory.php?cid=";
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_category);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String cid = bundle.getString("cid");
            String sid = bundle.getString("sid");
            progressBar = findViewById(R.id.pbLoading);
            recyclerView = findViewById(R.id.recycleview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            StringRequest request = new StringRequest(subSubcategoryUrl + cid + "&sid=" + sid, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray titleArray = jsonObject.getJSONArray("title");
                    JSONArray textArray = jsonObject.getJSONArray("txt");
                    JSONArray idArray = jsonObject.getJSONArray("id");
                    ArrayList<String> titles = new ArrayList<>(), texts = new ArrayList<>(), ids = new ArrayList<>();
                    // The loop is bounded by the title array. The txt and id arrays must be at
                    // least as long, otherwise getString throws and the parse-error toast is
                    // shown.
                    for (int i = 0; i < titleArray.length(); i++) {
                        titles.add(titleArray.getString(i));
                        texts.add(textArray.getString(i));
                        ids.add(idArray.getString(i));
                    }
                    // The adapter is set only after every row has parsed, so a failure partway
                    // through shows no rows at all.
                    recyclerView.setAdapter(new SubcategoryAdapter(ids, titles, texts, cid, sid, this));
                } catch (Exception e) {
                    Log.e("ErrorDev", e.toString());
                    Toast.makeText(this, "Error parsing data", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }, error -> {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "Something went wrong ! Check Internet !", Toast.LENGTH_LONG).show();
            });
            // A new request queue is made each time the screen is created. Volley delivers both
            // callbacks on the main thread, which is why they can touch the views directly.
            Volley.newRequestQueue(this).add(request);
        }
    }
}
