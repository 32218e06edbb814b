/*
 * Shows notifications page by page from a web endpoint by appending each page to three parallel
 * lists that the adapter reads. onCreate sends the request for page 0 and attaches the adapter
 * only when that reply arrives. After that, a scroll listener calls loadNotifications once the
 * user has dragged and the last row is on screen. Each JSON reply is a flat string list in groups
 * of three (date, title, type), which are split into the lists. A broadcast receiver registered
 * here drives the static banner through updateConnectionBanner, and onDestroy unregisters it and
 * cancels pending requests.
 */
package com.lanlanex.gkingujrati.ey_notification;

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
import com.lanlanex.gkingujrati.ey_job.JobRecord;
import com.receivers.NetworkChangeReceiverNotifications;

import java.util.ArrayList;
import java.util.List;

public class show_notification extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NotificationAdapter adapter;
    ArrayList<String> titles;
    ArrayList<String> times;
    ArrayList<String> types;
    /**
     * Scroll measurements, refreshed on every scroll event and used only to detect that the last
     * row is showing.
     */
    int firstVisible;
    int totalItems;
    int visibleItems;

    /**
     * Static so that updateConnectionBanner, which has no activity reference, can reach the
     * banner; it points to the view of whichever instance ran onCreate last.
     */
    static TextView connectionStatus;
    /**
     * Set when a drag starts and cleared when a load fires, so one drag triggers at most one page
     * request.
     */
    Boolean loadPending=false;
    ProgressBar progressBar;
    ProgressDialog loadingDialog;
    RequestQueue requestQueue;
    /**
     * page is the next page to ask for. totalCount is the size of the last reply's flat list and
     * gates further loads. itemsPerPage becomes that reply's notification count.
     */
    int page=0,totalCount=59, itemsPerPage=15;
    public String baseUrl="https://notice-board.example/app/notification.php?st=";
    private NetworkChangeReceiverNotifications networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notification);
        // The dialog stays up until the first reply or its error arrives.
        loadingDialog=new ProgressDialog(this);
        loadingDialog.setMessage("Loading....");
        loadingDialog.show();

        connectionStatus=findViewById(R.id.tv_check_connection);
        connectionStatus.setVisibility(View.GONE);
        networkReceiver = new NetworkChangeReceiverNotifications();
        registerNetworkReceiver();

        progressBar=findViewById(R.id.progress);
        recyclerView=findViewById(R.id.recyclerViewSuvichar);
        layoutManager=new LinearLayoutManager(this);
        titles=new ArrayList<>();
        times=new ArrayList<>();
        types=new ArrayList<>();
        // The adapter receives these same list objects, so later appends need only
        // notifyDataSetChanged.
        adapter=new NotificationAdapter(titles,types,times, this);
        String url = baseUrl + page;
        StringRequest stringRequest=new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Each notification spans three entries: date, title, type
                int titleIndex = 1, dateIndex = 0, typeIndex = 2;
                // The reply is parsed as JobRecord and read through getItems as one flat list of
                // strings.
                List<String> list = gsonBuilder.create().fromJson(response, JobRecord.class).getItems();
                totalCount=list.size();
                // Integer division drops a trailing partial group: a reply of 46 strings gives
                // totalCount 46 and 15 notifications, and the last string is ignored.
                itemsPerPage=list.size()/3;
                // Pass i reads indices 3i, 3i+1 and 3i+2; for example, the second notification
                // takes its date from 3, title from 4 and type from 5.
                for (int i = 0; i < itemsPerPage; i++) {
                    titles.add(list.get(titleIndex));
                    times.add(list.get(dateIndex));
                    types.add(list.get(typeIndex));

                    dateIndex += 3;
                    typeIndex += 3;
                    titleIndex += 3;
                }
                loadingDialog.dismiss();
                // Adapter and layout manager are set only after the first page is in, so on an
                // error reply the list stays without them.
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Toast.makeText(show_notification.this, "Looks like No Internet !!!", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue=Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Raised when the request is queued, not when it succeeds, so the first scroll load asks
        // for page 1.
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
                    // For example, with first visible row 40, 5 rows on screen and 45 items in
                    // all, the last row is showing and the next page is requested.
                    if((firstVisible+visibleItems)==totalItems) {
                        loadPending=false;
                        loadNotifications();
                    }
                }
            }
        });
        connectionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner hides it and rebuilds the activity, which runs onCreate again
                // from page 0 with empty lists.
                connectionStatus.setVisibility(View.GONE);
                recreate();
            }
        });
    }
    /**
     * Fetches the next page only while the last reply held more than 59 strings (at least 20
     * notifications). A shorter reply counts as the final page, and later scrolls just show a
     * toast.
     */
    private void loadNotifications(){
        if(totalCount>59) {
            progressBar.setVisibility(View.VISIBLE);
            String url = baseUrl + page;
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    int titleIndex = 1, dateIndex = 0, typeIndex = 2;
                    List<String> list = gsonBuilder.create().fromJson(response, JobRecord.class).getItems();
                    totalCount = list.size();
                    itemsPerPage = list.size() / 3;
                    for (int i = 0; i < itemsPerPage; i++) {
                        titles.add(list.get(titleIndex));
                        times.add(list.get(dateIndex));
                        types.add(list.get(typeIndex));

                        dateIndex += 3;
                        typeIndex += 3;
                        titleIndex += 3;
                    }
                    // New rows are appended at the end, so existing rows keep their positions.
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Undoes the increment made when this request was queued, so the next
                    // qualifying scroll asks for the same page again.
                    page--;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(show_notification.this, "Looks like No Internet !", Toast.LENGTH_LONG).show();
                }
            });
            requestQueue.add(stringRequest);
            page++;
        } else {
            Toast.makeText(this, "All done !", Toast.LENGTH_LONG).show();
        }
    }
    private void registerNetworkReceiver() {

        // Both branches register the same filter on API 23 and up. Below that nothing is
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
     * Called with the new connection state. Only the offline branch makes the banner visible, so
     * coming online recolors a banner already shown and leaves a hidden one hidden.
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
        // Dismissed here so the dialog does not outlive the activity if the first reply never
        // came.
        loadingDialog.dismiss();
        // a reply still on its way is dropped with the screen
        requestQueue.cancelAll(request -> true);
        // Stops the queue's dispatch threads; the queue is not used again after this.
        requestQueue.stop();
    }
}
