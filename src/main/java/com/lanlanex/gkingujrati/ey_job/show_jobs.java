/*
 * Lists job postings fetched page by page from a web endpoint with Volley. Gson parses each reply
 * into a JobRecord, and its flat string list is split into three parallel lists that
 * JobListAdapter reads by reference. onCreate queues page 0 and attaches the adapter once that
 * page answers. After that, a touch drag that reaches the last item calls loadNextPage, which
 * appends the next page and notifies the adapter. A receiver is registered for connectivity
 * broadcasts, a static banner shows connection state, and tapping the banner recreates the
 * activity.
 */
package com.lanlanex.gkingujrati.ey_job;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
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
import com.receivers.NetworkChangeReceiverJob;

import java.util.ArrayList;
import java.util.List;

public class show_jobs extends AppCompatActivity {

    /**
     * The page index is appended to this query as the st value.
     */
    public String jobsUrl = "https://jobs-portal.example/app/jobs.php?st=";
    Boolean userScrolled = false;
    /**
     * Index of the next page to request: it starts at 0, rises when a request is queued and drops
     * on an error, so a failed page is requested again on the next load.
     */
    int pageNumber = 0;
    /**
     * Entry count of the latest reply. loadNextPage fetches only while it exceeds 59, so a reply
     * of 60 entries (20 jobs) allows another page and one of 45 stops paging; the starting 59 is
     * replaced by the first reply.
     */
    int totalCount = 59;
    /**
     * Number of whole jobs in the latest reply, its entry count divided by 3.
     */
    int pageSize = 15;
    /**
     * Static so showConnectionStatus can reach it without an instance; it points at the view of
     * the most recently created activity.
     */
    static TextView connectionStatus;
    int firstVisible;
    int visibleCount;
    int totalItems;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    JobListAdapter adapter;
    ArrayList<String> detailsList;
    ArrayList<String> datesList;
    ArrayList<String> titlesList;
    private NetworkChangeReceiverJob networkReceiver;
    ProgressDialog loadingDialog;
    RequestQueue requestQueue;

    /**
     * Needs onCreate to have set connectionStatus first. The online branch changes only text and
     * colors, so the banner is visible only if an earlier offline call showed it.
     */
    public static void showConnectionStatus(boolean isOnline) {

        if (isOnline) {
            connectionStatus.setText("Back online !!!\nClick to Restart");
            connectionStatus.setBackgroundColor(Color.GREEN);
            connectionStatus.setTextColor(Color.WHITE);

        } else {
            connectionStatus.setVisibility(View.VISIBLE);
            connectionStatus.setText("Could not Connect to internet.\nClick to Retry");
            connectionStatus.setBackgroundColor(Color.RED);
            connectionStatus.setTextColor(Color.WHITE);
        }
    }

    private void loadNextPage() {
        if (totalCount > 59) {
            progressBar.setVisibility(View.VISIBLE);
            String url = jobsUrl + pageNumber;
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    JobRecord data = new GsonBuilder().create().fromJson(response, JobRecord.class);
                    List<String> list = data.getItems();

                    int index = list.size();

                    totalCount = index;
                    // Integer division drops leftovers: 46 entries give 15 jobs, and the last
                    // entry is ignored.
                    pageSize = index / 3;

                    int counter = 0;
                    int detailsCounter = 0;
                    int titleCounter = 1;
                    int dateCounter = 2;

                    // each job takes three consecutive entries: details, title, date
                    while (counter < pageSize) {

                        // Job k reads entry 3k as its details, 3k+1 as its title and 3k+2 as its
                        // date; job 2, for example, reads entries 6, 7 and 8.
                        detailsList.add(list.get(detailsCounter));
                        datesList.add(list.get(dateCounter));
                        titlesList.add(list.get(titleCounter));

                        detailsCounter = detailsCounter + 3;
                        titleCounter = titleCounter + 3;
                        dateCounter = dateCounter + 3;

                        counter = counter + 1;
                    }

                    // New rows appear only through this call, since the adapter holds these same
                    // lists.
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Takes back the increment made when this request was queued, so the next load
                    // asks for the same page.
                    pageNumber = pageNumber - 1;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(show_jobs.this, "Looks like No Internet !", Toast.LENGTH_LONG).show();
                }
            });

            requestQueue.add(request);
            // Advanced once the request is queued, before any response arrives; an error takes it back.
            pageNumber = pageNumber + 1;
        } else {
            // Reached when the latest reply held 59 entries or fewer.
            Toast.makeText(this, "All done !", Toast.LENGTH_LONG).show();
        }
    }

    private void registerNetworkReceiver() {
        // Registers for connectivity broadcasts on API 23 and up with the same filter in both
        // branches; below 23 nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unregisterNetworkReceiver() {
        // Unregistering a receiver that was never registered, as happens below API 23, throws
        // IllegalArgumentException, which is caught here.
        try {
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_jobs);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading....");
        // Stays up until the first page's response or error arrives, or the screen is destroyed.
        loadingDialog.show();
        connectionStatus = findViewById(R.id.tv_check_connection);
        connectionStatus.setVisibility(View.GONE);

        networkReceiver = new NetworkChangeReceiverJob();
        registerNetworkReceiver();

        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.recyclerViewSuvichar);
        layoutManager = new LinearLayoutManager(this);


        detailsList = new ArrayList<>();
        datesList = new ArrayList<>();
        titlesList = new ArrayList<>();

        adapter = new JobListAdapter(detailsList, titlesList, datesList, this);

        // Fetches the first page with the same parsing as loadNextPage, and also dismisses the
        // dialog and attaches the adapter and layout manager. The list therefore stays empty until
        // this reply arrives, and on error nothing is attached.
        StringRequest request = new StringRequest(jobsUrl + pageNumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                JobRecord data = new GsonBuilder().create().fromJson(response, JobRecord.class);
                List<String> list = data.getItems();

                totalCount = list.size();
                pageSize = list.size() / 3;

                int counter = 0;
                int detailsCounter = 0;
                int titleCounter = 1;
                int dateCounter = 2;

                // each job takes three consecutive entries: details, title, date
                while (counter < pageSize) {

                    detailsList.add(list.get(detailsCounter));
                    datesList.add(list.get(dateCounter));
                    titlesList.add(list.get(titleCounter));

                    detailsCounter = detailsCounter + 3;
                    titleCounter = titleCounter + 3;
                    dateCounter = dateCounter + 3;

                    counter = counter + 1;
                }

                loadingDialog.dismiss();
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Toast.makeText(show_jobs.this, "Looks like No Internet !!!", Toast.LENGTH_LONG).show();
            }
        });

        // Created here and kept in a field because loadNextPage and onDestroy use the same queue.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
        // Page 0 is now queued, so the first scroll load asks for page 1.
        pageNumber = pageNumber + 1;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finger drag arms loading, so scrolling that no drag started never
                // requests a page.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                totalItems = layoutManager.getItemCount();
                visibleCount = layoutManager.getChildCount();
                // True when the last item is on screen: with 15 items, the first visible at 10 and
                // 5 children, 10 + 5 == 15. Clearing userScrolled allows at most one request per
                // drag.
                if (userScrolled && (firstVisible + visibleCount == totalItems)) {
                    userScrolled = false;
                    loadNextPage();
                }
            }
        });

        connectionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionStatus.setVisibility(View.GONE);
                // Restarts the activity, so onCreate runs again with empty lists and pageNumber
                // back at 0.
                recreate();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterNetworkReceiver();
        // Closes the dialog if the screen goes away while the first page is still loading, so its
        // window is not left attached to a destroyed activity.
        loadingDialog.dismiss();
        // a reply still on its way is dropped with the screen
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }


}
