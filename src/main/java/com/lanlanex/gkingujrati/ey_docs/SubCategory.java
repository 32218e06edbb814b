/*
 * Lists the subcategories of one category. onCreate reads the "cid" extra, requests the
 * subcategory JSON for it with one Volley GET, and logs the raw response. The listener copies four
 * parallel arrays, id, title, txt and img, into lists. Those lists and the cid returned in the
 * response go to CategoryAdapter, which fills the RecyclerView. Any JSON problem or network error
 * hides the progress bar and shows the some_network_problem toast.
 */
package com.lanlanex.gkingujrati.ey_docs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import adapters.CategoryAdapter;

import com.lanlanex.gkingujrati.R;

import android.os.Bundle;
import android.util.Log;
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

public class SubCategory extends AppCompatActivity {
    /**
     * Assigned only once the response has been parsed.
     */
    CategoryAdapter adapter;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        recyclerView = findViewById(R.id.subcate_rcl);
        progressBar = findViewById(R.id.loading_prog);
        RequestQueue queue = Volley.newRequestQueue(this);
        // A missing extra yields null, which the concatenation below turns into the text null.
        String cid = getIntent().getStringExtra("cid");
        String url = "https://content-host.example/docs/json/subcategory.php?cid="+ cid;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    Log.d("response",response.toString());

                    try {
                        List<String> jsonArrayList_id = new ArrayList<String>();
                        List<String> jsonArrayList_title = new ArrayList<>();
                        List<String> jsonArrayList_txt = new ArrayList<>();
                        List<String> jsonArrayList_img = new ArrayList<>();

                        JSONArray array_id = response.getJSONArray("id");
                        JSONArray array_title = response.getJSONArray("title");
                        JSONArray array_txt = response.getJSONArray("txt");
                        JSONArray array_img = response.getJSONArray("img");

                        // The adapter gets the cid echoed by the server, not the one from the
                        // intent. A response without it fails parsing even when all four arrays
                        // are present.
                        String responseCid = response.getString("cid");

                        // The length of id sets the row count. A shorter title, txt or img array
                        // makes getString throw at its first missing index, and the whole list is
                        // dropped.
                        for (int i = 0; i < array_id.length(); i++) {
                            jsonArrayList_id.add(array_id.getString(i));
                            jsonArrayList_title.add(array_title.getString(i));
                            jsonArrayList_txt.add(array_txt.getString(i));
                            jsonArrayList_img.add(array_img.getString(i));

                        }
                        adapter = new CategoryAdapter(
                                SubCategory.this,
                                jsonArrayList_id,
                                jsonArrayList_title,
                                jsonArrayList_txt,
                                jsonArrayList_img,
                                responseCid
                        );
                        recyclerView.setLayoutManager(new LinearLayoutManager(SubCategory.this));
                        recyclerView.setAdapter(adapter);
                        // The bar is hidden only after the adapter is attached.
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        progressBar.setVisibility(View.GONE);
                        Toast toast = Toast.makeText(SubCategory.this, getResources().getString(R.string.some_network_problem), Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }, error -> {

            // This path shows the same message as a parse failure, so the two look alike to the
            // user.
            progressBar.setVisibility(View.GONE);
            Toast toast = Toast.makeText(SubCategory.this, getResources().getString(R.string.some_network_problem), Toast.LENGTH_SHORT);
            toast.show();
        });
        queue.add(request);
    }
}
