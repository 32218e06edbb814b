/*
 * Lists the subcategories of a category whose id comes in the intent. One fixed category id is
 * gated on the "is_ad_free" flag in the "prefs" preferences: without it, the user is sent to the
 * go-ad-free screen and this activity is finished. A Volley GET request then fetches the parallel
 * "id", "title", "txt" and "img" arrays and the "cid" string, which become the inputs of
 * SubCategoryAdapter. Parse and network failures both hide the progress bar and show the error as
 * a toast.
 */
package com.lanlanex.gkingujrati.pdfmanager;

import adapters.SubCategoryAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.lanlanex.gkingujrati.premium.activity_go_ad_free;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategory extends AppCompatActivity {
    SubCategoryAdapter adapter ;
    RecyclerView recyclerView ;
    ProgressBar progressBar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_sub_category);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        RequestQueue queue = Volley.newRequestQueue(this) ;

        String catId = getIntent().getStringExtra("cid") ;

        SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to false when the flag was never stored, so a fresh install counts as not
        // ad-free.
        boolean isAdFree = sharedPreferences.getBoolean("is_ad_free", false) ;
        // Objects.equals also handles a missing "cid" extra, which just fails the match.
        if(Objects.equals(catId, "37")){
            if(!isAdFree) {
                Toast.makeText(this, "Please buy premium !", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, activity_go_ad_free.class) ;
                startActivity(intent);
                finish();
            }
        }




        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                "https://content.example/docs/json/subcategory.php?cid="+catId,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try{
                            ArrayList<String> idList = new ArrayList<>() ;
                            ArrayList<String> titleList = new ArrayList<>() ;
                            ArrayList<String> urlList = new ArrayList<>() ;
                            ArrayList<String> imageList = new ArrayList<>() ;
                            JSONArray id = response.getJSONArray("id") ;
                            JSONArray title = response.getJSONArray("title") ;
                            JSONArray url = response.getJSONArray("txt") ;
                            JSONArray image = response.getJSONArray("img") ;
                            // The adapter gets the category id from the reply's "cid" field, not
                            // from the intent extra.
                            String cid = response.getString("cid") ;
                            // The length comes from "id"; a shorter "title", "txt" or "img" array
                            // throws JSONException, caught below. With 5 ids and 4 images, the
                            // loop fails at i = 4 and no list is shown.
                            for (int i = 0 ; i< id.length(); i++) {
                                idList.add(id.getString(i));
                                titleList.add(title.getString(i));
                                urlList.add(url.getString(i));
                                imageList.add(image.getString(i));
                            }

                            adapter = new SubCategoryAdapter(
                                    SubCategory.this,
                                    idList ,
                                    titleList ,
                                    urlList,
                                    imageList ,
                                    cid );
                            // The list is attached only after every array has been copied, so a
                            // parse failure leaves the view empty.
                            recyclerView.setLayoutManager(new LinearLayoutManager(SubCategory.this));
                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);

                        }catch (JSONException e){
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(SubCategory.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts and HTTP error statuses arrive here, and the
                        // spinner is hidden so the screen does not keep loading.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SubCategory.this, ""+error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
        ) ;
        queue.add(request);

    }
}
