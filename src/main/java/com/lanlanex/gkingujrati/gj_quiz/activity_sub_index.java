/*
 * Test list for one category. It reads "typ" from the extras, appends it to the query URL, fetches
 * the list with Volley, parses it with Gson into SubIndexResponse, and binds the copied id lists
 * to TestAdapter. The loading dialog exists only when extras were passed, which is why every use
 * of it checks for null. onDestroy cancels pending requests and stops the queue so no late reply
 * reaches the views.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.lanlanex.gkingujrati.R;

import java.util.ArrayList;
import java.util.List;

public class activity_sub_index extends androidx.appcompat.app.AppCompatActivity {

    /**
     * The category is appended right after "typ=" without URL encoding. With no extras the URL
     * keeps an empty value.
     */
    public String url = "https://quiz-api.example/appapi/sub_index.php?typ=";
    SubIndexResponse response;
    String type;
    List<Integer> categoryIds, testIds;
    RecyclerView recyclerView;
    TestAdapter adapter;
    LinearLayoutManager layoutManager;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_index);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            type = b.getString("typ");
            // If the extras lack "typ", getString gives null and the concatenation appends the
            // text "null".
            url += type;

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading....");
            progressDialog.show();
        }
        recyclerView = findViewById(R.id.recycler_view_sub_index);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Gson gson = new GsonBuilder().create();
                response = gson.fromJson(s, SubIndexResponse.class);

                // A reply without one of the id arrays makes these copies throw
                // NullPointerException.
                categoryIds = new ArrayList<>(response.getCategoryIds());
                testIds = new ArrayList<>(response.getTestIds());
                // Logs the received test ids at error level, under the tag "DATA: ".
                Log.e("DATA: ", testIds.toString());
                // TestAdapter only reads the first category id, so only categoryIds.get(0) matters
                // for navigation.
                adapter = new TestAdapter(categoryIds, testIds, activity_sub_index.this);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
                if (progressDialog != null) progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(activity_sub_index.this, "Something went wrong ! Check Internet !", Toast.LENGTH_LONG).show();
            }
        });
        // Each screen owns its queue, so stopping it in onDestroy leaves other screens' requests
        // alone.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen is gone is dropped, and the dialog goes with it.
        requestQueue.cancelAll(request -> true);
        // Stops the queue's dispatcher threads once nothing more will be sent.
        requestQueue.stop();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

}
