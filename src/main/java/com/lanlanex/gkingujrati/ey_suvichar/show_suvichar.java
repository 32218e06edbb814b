/*
 * Shows quotes page by page from a web endpoint, together with a banner ad and a connection
 * banner. onCreate requests page 0 and attaches the adapter only when that reply arrives. After
 * that, a drag that ends with the last row on screen calls loadNextPage for the following page.
 * Each reply is a flat list of quote strings, which are appended to the items list shared with the
 * adapter. A broadcast receiver drives the static banner through updateConnectionBanner, and
 * onDestroy unregisters it and cancels pending requests.
 */
package com.lanlanex.gkingujrati.ey_suvichar;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;

import com.lanlanex.gkingujrati.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.receivers.NetworkChangeReceiverSuvi;

import java.util.ArrayList;
import java.util.List;

public class show_suvichar extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    SuvicharAdapter adapter;
    ArrayList<String> items;
    /**
     * Scroll measurements, refreshed on every scroll event to detect that the last row is showing.
     */
    int firstVisible;
    int totalItems;
    int visibleItems;
    ProgressBar progressBar;
    ProgressDialog loadingDialog;
    RequestQueue requestQueue;
    /**
     * Static so updateConnectionBanner can reach the banner without an activity reference; it
     * holds the view of the instance that ran onCreate last.
     */
    static TextView connectionStatus;
    private NetworkChangeReceiverSuvi networkReceiver;
    /**
     * Set when a drag starts and cleared when a load fires, so one drag makes at most one request.
     */
    Boolean loadPending=false;
    /**
     * page is the next page to request, and totalCount, the size of the last reply, decides
     * whether more pages are fetched.
     */
    int page=0,totalCount=59, itemsPerPage=15;
    public String baseUrl="https://quiz-portal.example/apps/suvichar.php?st=";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_suvichar);
        loadingDialog=new ProgressDialog(this);
        loadingDialog.setMessage("Loading....");
        loadingDialog.show();

        connectionStatus=findViewById(R.id.tv_check_connection);
        connectionStatus.setVisibility(View.GONE);
        networkReceiver = new NetworkChangeReceiverSuvi();
        registerNetworkReceiver();

        progressBar=findViewById(R.id.progress);
        recyclerView=findViewById(R.id.recyclerViewSuvichar);
        layoutManager=new LinearLayoutManager(this);
        items=new ArrayList<>();
        // The adapter shares this list, so appends need only a change notice.
        adapter=new SuvicharAdapter(items, this);
        String url = baseUrl + page;
        StringRequest stringRequest=new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                List<String> list = gsonBuilder.create().fromJson(response, SuvicharResponse.class).getItems();
                totalCount=list.size();
                // Each entry is one quote; a reply of 20 quotes sets both values to 20, which lets
                // loadNextPage run on the next scroll.
                itemsPerPage=list.size();
                for (int i = 0; i < itemsPerPage; i++) {
                    items.add(list.get(i));
                }
                loadingDialog.dismiss();
                // The adapter and layout manager are attached only once the first page has
                // arrived; on an error reply the list stays without them.
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Toast.makeText(show_suvichar.this, "Looks like No Internet !!!", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue=Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Raised on queueing rather than success, so the first scroll load asks for page 1.
        page++;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(newState==RecyclerView.SCROLL_STATE_DRAGGING)
                    loadPending=true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisible=layoutManager.findFirstVisibleItemPosition();
                totalItems=layoutManager.getItemCount();
                visibleItems=layoutManager.getChildCount();

                if(loadPending){
                    // For example, with first visible row 15, 5 rows showing and 20 items in all,
                    // the last row is on screen and the next page is fetched.
                    if((firstVisible+visibleItems)==totalItems) {
                        loadPending=false;
                        loadNextPage();
                    }
                }
            }
        });
        connectionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner and rebuilds the activity, which restarts from page 0 with an
                // empty list.
                connectionStatus.setVisibility(View.GONE);
                recreate();
            }
        });
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The banner ad loads into the adView from this layout, separately from the quote
        // requests.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
    /**
     * Fetches more only while the last reply held more than 19 quotes. A reply of 19 or fewer
     * counts as the final page, and later scrolls just show a toast.
     */
    private void loadNextPage(){
        if(totalCount>19) {
            progressBar.setVisibility(View.VISIBLE);
            String url = baseUrl + page;
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    List<String> list = gsonBuilder.create().fromJson(response, SuvicharResponse.class).getItems();
                    totalCount = list.size();
                    itemsPerPage = list.size();
                    for (int i = 0; i < itemsPerPage; i++) {
                        items.add(list.get(i));
                    }
                    // New quotes go to the end, so rows already shown keep their positions.
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Undoes the increment made when this request was queued, so a retry asks for
                    // the same page.
                    page--;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(show_suvichar.this, "Looks like No Internet !", Toast.LENGTH_LONG).show();
                }
            });
            requestQueue.add(stringRequest);
            page++;
        } else {
            Toast.makeText(this, "All done !", Toast.LENGTH_LONG).show();
        }
    }
    private void registerNetworkReceiver() {

        // The same filter is registered in both branches on API 23 and up. Below that nothing is
        // registered, and the later unregister throws the IllegalArgumentException that
        // unregisterNetworkReceiver catches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
    protected void unregisterNetworkReceiver() {
        try {
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }
    /**
     * Only the offline branch makes the banner visible; coming online recolors a banner already
     * shown and leaves a hidden one hidden.
     */
    public static void updateConnectionBanner(boolean isConnected){
        if(isConnected){
            connectionStatus.setText("Back online !!!\nClick to Restart");
            connectionStatus.setBackgroundColor(Color.GREEN);
        }
        else{
            connectionStatus.setVisibility(View.VISIBLE);
            connectionStatus.setText("Could not Connect to internet.\nClick to Retry");
            connectionStatus.setBackgroundColor(Color.RED);
        }
        connectionStatus.setTextColor(Color.WHITE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
        // Dismissed so the dialog cannot outlive the activity when the first reply never arrived.
        loadingDialog.dismiss();
        // a reply still on its way is dropped with the screen
        requestQueue.cancelAll(request -> true);
        // Stops the queue's dispatch threads after every pending request has been cancelled.
        requestQueue.stop();
    }

}
