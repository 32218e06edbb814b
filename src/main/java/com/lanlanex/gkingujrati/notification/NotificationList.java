/*
 * Shows the notification feed as a paged list and schedules the background feed check. onCreate
 * sets up the views and the banner ad, loads page 1 with loadPage, adds a scroll listener that
 * loads the next page when the list reaches its bottom, and calls scheduleWorker. loadPage appends
 * each page to four parallel lists that the adapter shares, and the loading flag keeps it to one
 * request at a time.
 */
package com.lanlanex.gkingujrati.notification;

import adapter.NotificationAdapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.in_app_notification.Worker_Sch;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import common.AdHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationList extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * These are parallel lists: one index across all four describes one entry. They are handed to
     * the adapter once and then appended to, so notifyDataSetChanged shows the new rows.
     */
    ArrayList<String> titles, dates, links, styles;
    NotificationAdapter adapter;
    ProgressBar progressBar;
    AdHelper adHelper;
    String apiUrl = "https://api.example/notification/api.php?type[]=111";
    /**
     * The next page to request; it advances only after a response parses.
     */
    int page = 1;
    boolean loading = false;

    public void scheduleWorker() {
        PeriodicWorkRequest workRequest;
        // From API 33 the worker is enqueued only when notification permission is already granted.
        // Otherwise the permission is requested with code 100 and nothing is scheduled in this
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(NotificationList.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
            } else {
                workRequest = new PeriodicWorkRequest.Builder(Worker_Sch.class, 2, TimeUnit.HOURS).build();
                // KEEP leaves an already enqueued "My_Work_Manager" schedule untouched, so opening
                // the screen again does not reset its two-hour period.
                WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork("My_Work_Manager", ExistingPeriodicWorkPolicy.KEEP, workRequest);
            }
        } else {
            workRequest = new PeriodicWorkRequest.Builder(Worker_Sch.class, 2, TimeUnit.HOURS).build();
            WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork("My_Work_Manager", ExistingPeriodicWorkPolicy.KEEP, workRequest);
        }
    }

    public void loadPage(int page) {
        // Scroll events can fire many times at the bottom of the list, so this flag drops calls
        // while a request is running.
        if (loading) return;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        // For example, page 2 requests the feed URL with "&page=2" appended.
        String url = apiUrl + "&page=" + page;
        StringRequest stringRequest = new StringRequest(url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray titlesArray = jsonObject.getJSONArray("title");
                        JSONArray datesArray = jsonObject.getJSONArray("date");
                        JSONArray linksArray = jsonObject.getJSONArray("link");
                        JSONArray stylesArray = jsonObject.getJSONArray("style");

                        if (titles == null) {
                            titles = new ArrayList<>();
                            dates = new ArrayList<>();
                            links = new ArrayList<>();
                            styles = new ArrayList<>();
                        }

                        for (int i = 0; i < titlesArray.length(); i++) {
                            // For an update entry the link field holds a version string rather
                            // than a URL, so the stored link is replaced with the store listing.
                            if (titlesArray.getString(i).startsWith("UPDATE APP")) {
                                // update entries naming the installed version are skipped
                                if ("1.169".equals(linksArray.getString(i))) {
                                    continue;
                                }
                                titles.add(titlesArray.getString(i));
                                dates.add(datesArray.getString(i));
                                links.add("https://play.google.com/store/apps/details?id=com.lanlanex.gkingujrati");
                                styles.add(stylesArray.getString(i));
                                continue;
                            }
                            titles.add(titlesArray.getString(i));
                            dates.add(datesArray.getString(i));
                            links.add(linksArray.getString(i));
                            styles.add(stylesArray.getString(i));
                        }

                        // The first successful page creates the adapter over the shared lists and
                        // attaches the layout manager. Later pages only notify the adapter.
                        if (adapter == null) {
                            adapter = new NotificationAdapter(links, titles, dates, styles, NotificationList.this);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(layoutManager);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // This advances the field, not the parameter, and only on success, so a
                        // failed page is fetched again on the next scroll to the bottom. An empty
                        // page still advances.
                        this.page++;
                    } catch (Exception e) {
                        Log.e("ErrorLog", e.toString());
                    }
                    // The flag is reset after both success and parse failure, so later scrolls can
                    // load again.
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                },
                error -> {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Something went wrong!", Toast.LENGTH_LONG).show();
                });

        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        recyclerView = findViewById(R.id.notification_recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = findViewById(R.id.progressbar);

        adHelper = new AdHelper(this, this);
        adHelper.initialize();
        adHelper.loadBannerAd();

        // initial page load
        loadPage(page);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // canScrollVertically(1) is false once the list cannot scroll further down, that
                // is, when the last rows are visible.
                if (!rv.canScrollVertically(1) && !loading) {
                    loadPage(page);
                }
            }
        });

        // Runs on every creation of this screen; with the KEEP policy, repeated calls do not stack
        // schedules.
        scheduleWorker();
    }
}
