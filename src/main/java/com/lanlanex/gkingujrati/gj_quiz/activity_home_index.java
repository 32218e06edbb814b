/*
 * Home screen. onCreate shows a loading dialog, then fetches the main index with Volley on a queue
 * owned by this activity. On success the reply is parsed by Gson into IndexResponse, both lists
 * are copied and handed to CategoryAdapter, and the dialog is dismissed. On failure the dialog is
 * dismissed and a toast is shown. onDestroy cancels anything still pending and stops the queue, so
 * no callback touches the views after the screen is gone.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import android.app.ProgressDialog;
import android.os.Bundle;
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

public class activity_home_index extends androidx.appcompat.app.AppCompatActivity {

    public String url = "https://quiz-api.example/appapi/main_index.php";
    IndexResponse response;
    List<String> categories, titles;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    LinearLayoutManager layoutManager;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_index);

        // Shown before the request is queued so it covers the whole wait. Both listeners dismiss
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....");
        progressDialog.show();


        recyclerView = findViewById(R.id.recycler_view_home_index); //setting recycler view
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        // A StringRequest built from only a URL is a GET. Volley delivers both callbacks on the
        // main thread, which lets them touch views directly.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson gson = new GsonBuilder().create();
                response = gson.fromJson(s, IndexResponse.class);

                // Copying a null list throws NullPointerException, so a reply without "category"
                // or "title" ends the app here rather than reaching the error listener.
                categories = new ArrayList<>(response.getCategories());
                titles = new ArrayList<>(response.getTitles());

                // The categories go into the adapter's types parameter, so a tapped row's category
                // becomes the next screen's "typ".
                adapter = new CategoryAdapter(categories, titles, activity_home_index.this);
                recyclerView.setAdapter(adapter);
                // RecyclerView lays out no rows until it has both an adapter and a layout manager,
                // so rows appear only from this point.
                recyclerView.setLayoutManager(layoutManager);
                progressDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(activity_home_index.this, "Something went wrong ! Check Internet !", Toast.LENGTH_LONG).show();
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
        progressDialog.dismiss();
        super.onDestroy();
    }
}
