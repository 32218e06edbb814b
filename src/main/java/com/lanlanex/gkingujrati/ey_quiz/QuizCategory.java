/*
 * Fetches the subcategories of one quiz category and lists them. onCreate takes the category id
 * from the intent, appends it to the request address and queues a single Volley string request.
 * The success listener parses three parallel JSON arrays into lists and hands them, with the
 * reply's own "cid", to a SubcategoryAdapter. Both listeners hide the progress bar. Nothing is
 * requested when the intent has no extras, and onDestroy stops the queue started here.
 */
package com.lanlanex.gkingujrati.ey_quiz;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import quiz.SubcategoryAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizCategory extends androidx.appcompat.app.AppCompatActivity {

    /**
     * The base address ends in "cid=" so that the category id can be appended directly, and
     * onCreate reassigns this field with the id added.
     */
    public String subcategoryUrl= "https://quiz.example/exam/json/subcategory.php?cid=";
    RecyclerView recyclerView;


    LinearLayoutManager layoutManager;
    /**
     * These lists are filled in parallel from one reply, so position i in each list describes the
     * same subcategory.
     */
    ArrayList<String> subcategoryIds, subcategoryTitles, subcategoryTexts;
    ProgressBar progressBar;
    SubcategoryAdapter categoryAdapter;
    /**
     * This is set from the reply's "cid" value, not from the intent extra, and it is passed to the
     * adapter.
     */
    String categoryId;
    /**
     * It is kept as a field so that onDestroy can stop it, and it stays null when no extras
     * arrived.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_category);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            /** Values passed through the Intent extras are read here from bundle */
            String cid = bundle.getString("cid");
            // With a cid of "5", the request goes to the base address ending in "cid=5".
            subcategoryUrl=subcategoryUrl+cid;
            progressBar = findViewById(R.id.pbLoading);
            recyclerView = findViewById(R.id.recycleview);
            // The layout manager is made now but is attached only after a successful parse,
            // together with the adapter.
            layoutManager = new LinearLayoutManager(QuizCategory.this);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            StringRequest request = new StringRequest(
                    subcategoryUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray titleArray = jsonObject.getJSONArray("title");
                                JSONArray textArray = jsonObject.getJSONArray("txt");
                                JSONArray idArray = jsonObject.getJSONArray("id");
                                categoryId = jsonObject.getString("cid");
                                subcategoryTitles = new ArrayList<>();
                                subcategoryTexts = new ArrayList<>();
                                subcategoryIds = new ArrayList<>();

                                // The three arrays are read at the same index, and "title" sets
                                // the count. If "txt" or "id" is shorter, getString throws and the
                                // catch leaves the list with no adapter and reports the reply as
                                // unreadable.
                                for(int i=0; i<titleArray.length(); i++){
                                    subcategoryTitles.add(titleArray.getString(i));
                                    subcategoryTexts.add(textArray.getString(i));
                                    subcategoryIds.add(idArray.getString(i));
                                }

                                // The adapter gets the lists in id, title, text order, then the
                                // category id from the reply and this activity as context.
                                categoryAdapter = new SubcategoryAdapter(subcategoryIds, subcategoryTitles, subcategoryTexts, categoryId,QuizCategory.this);

                                recyclerView.setAdapter(categoryAdapter);
                                recyclerView.setLayoutManager(layoutManager);
                            }catch (Exception e){
                                Log.e("ErrorDev",e.toString());
                                Toast.makeText(QuizCategory.this, "Error parsing data", Toast.LENGTH_SHORT).show();
                            }
                            // This runs after either the try or the catch, so the spinner goes
                            // away on both a good and an unreadable reply.
                            progressBar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error leaves the list empty and shows a long
                            // toast.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(QuizCategory.this,"Something went wrong ! Check Internet !",Toast.LENGTH_LONG).show();
                        }
                    }
            );
            // newRequestQueue starts the queue's threads straight away, so the request is sent as
            // soon as it is added.
            requestQueue = Volley.newRequestQueue(QuizCategory.this);
            requestQueue.add(request);
        }


    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where no extras arrived and no queue was made. Stopping
        // halts the threads that newRequestQueue started.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

}
