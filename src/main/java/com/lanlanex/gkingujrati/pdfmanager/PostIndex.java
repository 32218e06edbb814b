/*
 * Lists the posts of one subcategory. onCreate reads the category and subcategory ids from the
 * intent and sends one GET request through a per-activity Volley queue. On reply, the parallel
 * "id", "title" and "txt" arrays become three lists for PostIndexAdapter, which also receives both
 * ids. The progress bar is hidden whether the reply parses, fails to parse or the request errors,
 * and any error text is shown as a toast. The queue is stopped in onDestroy.
 */
package com.lanlanex.gkingujrati.pdfmanager;

import adapters.PostIndexAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanlanex.gkingujrati.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostIndex extends AppCompatActivity {

    String categoryId ;
    String subCategoryId ;
    RecyclerView recyclerView ;
    ProgressBar progressBar ;
    RequestQueue queue ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_post_index);
        Intent intent = getIntent() ;
        categoryId = intent.getStringExtra("cid") ;
        subCategoryId = intent.getStringExtra("sid") ;
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);

        queue = Volley.newRequestQueue(this) ;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                "https://content.example/docs/json/post_index.php?cid="+categoryId+"&sid="+subCategoryId,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            ArrayList<String> titleList = new ArrayList<>() ;
                            ArrayList<String> idList = new ArrayList<>() ;
                            ArrayList<String> urlList = new ArrayList<>() ;
                            JSONArray _id = response.getJSONArray("id") ;
                            JSONArray _title = response.getJSONArray("title") ;
                            JSONArray _url = response.getJSONArray("txt") ;
                            // The loop length comes from "id". If "title" or "txt" is shorter,
                            // getString throws JSONException and the catch shows the error instead
                            // of a list. An empty "id" array gives an empty list.
                            for (int i = 0 ; i< _id.length(); i++) {
                                idList.add(_id.getString(i));
                                titleList.add(_title.getString(i));
                                urlList.add(_url.getString(i));
                            }


                            PostIndexAdapter indexAdapter = new PostIndexAdapter(
                                    PostIndex.this,
                                    titleList ,
                                    idList ,
                                    urlList,
                                    categoryId,
                                    subCategoryId) ;
                            // Layout manager and adapter are set only after all three lists are
                            // filled, so the list never appears half-built.
                            recyclerView.setLayoutManager(new LinearLayoutManager(PostIndex.this));
                            recyclerView.setAdapter(indexAdapter);
                            progressBar.setVisibility(View.GONE);

                        }catch (JSONException e){
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(PostIndex.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts and HTTP error statuses end up here instead
                        // of in onResponse.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(PostIndex.this, ""+error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
        ) ;
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each open makes its own queue; its threads end with the screen
        queue.stop();
    }
}
