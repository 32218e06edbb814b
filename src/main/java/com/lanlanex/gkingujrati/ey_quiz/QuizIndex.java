/*
 * Fetches the index entries for one category, subject and sub-subject, then shows them in a
 * vertical list with dividers. onCreate reads three ids from the intent, builds the query from
 * them and queues one Volley request. The success listener reads the reply's "id" array as
 * integers. Only on a complete parse does it build an IndexAdapter carrying the same three ids.
 * Both outcomes hide the progress bar, nothing is requested without extras, and onDestroy stops
 * the queue when one exists.
 */
package com.lanlanex.gkingujrati.ey_quiz;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import quiz.IndexAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizIndex extends androidx.appcompat.app.AppCompatActivity {

    /**
     * These are kept from the intent so the same values can go both into the query and to the
     * adapter.
     */
    String categoryId, subjectId,subSubjectId;
    /**
     * The base address ends in "cid=", and onCreate appends the category id and the other two
     * parameters.
     */
    String indexUrl = "https://quiz.example/exam/json/sindex.php?cid=";
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * This holds one entry per item of the reply's "id" array, in reply order.
     */
    ArrayList<Integer> indexIds;
    ProgressBar progressBar;
    IndexAdapter indexAdapter;
    RequestQueue requestQueue;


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
                // For cid "1", sid "2" and ssid "3", the query ends in "cid=1&sid=2&ssid=3".
                indexUrl=indexUrl+categoryId+"&sid="+subjectId+"&ssid="+subSubjectId;
                progressBar = findViewById(R.id.pbLoading);
                recyclerView = findViewById(R.id.recycleview);
                layoutManager = new LinearLayoutManager(QuizIndex.this);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // This draws a line between the rows of the vertical list.
                recyclerView.addItemDecoration(new DividerItemDecoration(QuizIndex.this, DividerItemDecoration.VERTICAL));


                StringRequest request = new StringRequest(
                        indexUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray idArray = jsonObject.getJSONArray("id");
                                    indexIds = new ArrayList<>();
                                    // The cast expects each "id" entry to be a JSON number held as
                                    // an Integer. A string entry throws, and the catch reports the
                                    // reply as unreadable.
                                    for(int i=0; i < idArray.length(); i++)
                                        indexIds.add((Integer) idArray.get(i));
                                }catch (Exception e){
                                    // No list is built from a reply that could not be read whole.
                                    Toast.makeText(QuizIndex.this, "Error parsing data", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                    return;
                                }
                                // This is reached only when the loop finished, because the catch
                                // returns early. The adapter receives the intent's three ids, not
                                // values from the reply.
                                indexAdapter = new IndexAdapter(categoryId, subjectId, subSubjectId, indexIds, QuizIndex.this);
                                recyclerView.setAdapter(indexAdapter);
                                recyclerView.setLayoutManager(layoutManager);
                                progressBar.setVisibility(View.GONE);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a failed request the spinner is hidden and the list stays
                                // empty, and no message is shown.
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                );
                // The queue is stored so that onDestroy can reach it, and newRequestQueue has
                // already started it when the request is added.
                requestQueue = Volley.newRequestQueue(QuizIndex.this);
                requestQueue.add(request);
            }
        }

    @Override
    protected void onDestroy() {
        // The queue is null when the intent had no extras; otherwise this stops the queue's
        // threads.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
    }
