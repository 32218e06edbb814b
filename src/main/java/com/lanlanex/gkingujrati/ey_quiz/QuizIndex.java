package com.lanlanex.gkingujrati.ey_quiz;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import quiz.IndexAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the index ids for one category, subject and sub-subject, passed as the "cid", "sid" and
 * "ssid" extras.
 */
public class QuizIndex extends androidx.appcompat.app.AppCompatActivity {

    String categoryId, subjectId,subSubjectId;
    String indexUrl = "https://quiz.example/exam/json/sindex.php?cid=";
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ArrayList indexIds;
    ProgressBar progressBar;
    IndexAdapter indexAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_index);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            /** Values passed through the Intent extras are read here from bundle */
                categoryId = bundle.getString("cid");
                subjectId = bundle.getString("sid");
                subSubjectId = bundle.getString("ssid");
                // For example, cid 3, sid 5 and ssid 7 give "...sindex.php?cid=3&sid=5&ssid=7".
                indexUrl=indexUrl+categoryId+"&sid="+subjectId+"&ssid="+subSubjectId;
                progressBar = (ProgressBar) findViewById(R.id.pbLoading);
                recyclerView = (RecyclerView) findViewById(R.id.recycleview);
                layoutManager = new LinearLayoutManager(QuizIndex.this);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new DividerItemDecoration(QuizIndex.this, DividerItemDecoration.VERTICAL));


                StringRequest jsObjRequest = new StringRequest(
                        indexUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String st) {
                                try {
                                    JSONObject jsonObject = new JSONObject(st);
                                    JSONArray jidArrays = jsonObject.getJSONArray("id");
                                    indexIds = new ArrayList();
                                    // The cast expects each "id" entry to be a JSON number held as
                                    // an Integer. A string entry throws, and the empty catch keeps
                                    // the ids added before it.
                                    for(int i=0; i < jidArrays.length(); i++)
                                        indexIds.add((Integer) jidArrays.get(i));
                                }catch (Exception e){ }
                                // The adapter is built even after a parse failure, so indexIds may
                                // be null or only partly filled.
                                indexAdapter = new IndexAdapter(categoryId, subjectId, subSubjectId, indexIds, QuizIndex.this);
                                recyclerView.setAdapter(indexAdapter);
                                recyclerView.setLayoutManager(layoutManager);
                                progressBar.setVisibility(View.GONE);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed request only hides the spinner. No adapter is set and
                                // no message is shown.
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                );
                Volley.newRequestQueue(QuizIndex.this).add(jsObjRequest);
            }
        }
    }
