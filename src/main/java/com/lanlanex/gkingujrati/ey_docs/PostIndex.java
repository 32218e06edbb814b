/*
 * Shows the posts of one category and subcategory as a scrolling list. onCreate reads the "cid"
 * and "sid" extras, builds the query URL from them and sends one GET through Volley. The listener
 * copies the response's three parallel arrays id, title and txt into lists and hands them, with
 * the two ids, to PostAdapter. The progress bar stays visible until the request ends. Success, a
 * JSON parse failure and a network error each hide it, and the last two also show the
 * some_network_problem toast.
 */
package com.lanlanex.gkingujrati.ey_docs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import adapters.PostAdapter;

import com.lanlanex.gkingujrati.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostIndex extends AppCompatActivity {
    RecyclerView recyclerView;

    /**
     * Both are set from the launching intent before the request is built, and the response
     * listener reads them again when it passes them to PostAdapter.
     */
    String categoryId;
    String subCategoryId;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_index);
        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, and the string concatenation below then
        // puts the text null into the query.
        categoryId = intent.getStringExtra("cid");
        subCategoryId = intent.getStringExtra("sid");

        progressBar = findViewById(R.id.loading_prog);
        recyclerView = findViewById(R.id.post_index_rcl);
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "https://content-host.example/docs/json/post_index.php?cid="+categoryId+"&sid="+subCategoryId;
        // Volley delivers both listeners on the main thread, so they can touch the views directly.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            List<String> jsonArrayList_id = new ArrayList<String>();
                            List<String> jsonArrayList_title = new ArrayList<>();
                            List<String> jsonArrayList_txt = new ArrayList<>();

                            // getJSONArray throws JSONException when a key is missing or is not an
                            // array, which sends control to the catch below.
                            JSONArray array_id = response.getJSONArray("id");
                            JSONArray array_title = response.getJSONArray("title");
                            JSONArray array_txt = response.getJSONArray("txt");

                            // The id array sets the count. If title or txt is shorter, getString
                            // throws at the first missing index; for example, 3 ids with 2 titles
                            // fail at i = 2, and no list is shown.
                            for (int i = 0; i < array_id.length(); i++) {
                                jsonArrayList_id.add(array_id.getString(i));
                                jsonArrayList_title.add(array_title.getString(i));
                                jsonArrayList_txt.add(array_txt.getString(i));
                            }
                            // Arguments go in the order title, id, txt, then the request's
                            // categoryId and subCategoryId. This differs from the id-first order
                            // SubCategory uses for CategoryAdapter.
                            PostAdapter postAdapter = new PostAdapter(
                                    PostIndex.this,
                                    jsonArrayList_title,
                                    jsonArrayList_id,
                                    jsonArrayList_txt,
                                    categoryId, subCategoryId
                            );
                            // The layout manager and adapter are attached only after every row has
                            // parsed, so a partial list is never displayed.
                            recyclerView.setLayoutManager(new LinearLayoutManager(PostIndex.this));
                            recyclerView.setAdapter(postAdapter);
                            progressBar.setVisibility(View.GONE);

                        }catch (JSONException e) {
                            // A parse failure gets the same toast as a network error.
                            progressBar.setVisibility(View.GONE);
                            Toast toast = Toast.makeText(PostIndex.this, getResources().getString(R.string.some_network_problem), Toast.LENGTH_SHORT);
                            toast.show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast toast = Toast.makeText(PostIndex.this, getResources().getString(R.string.some_network_problem), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        // Queuing starts the request, and everything after that runs from the callbacks.
        queue.add(request);
    }
}
