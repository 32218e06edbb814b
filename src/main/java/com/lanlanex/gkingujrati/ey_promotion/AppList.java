/*
 * Shows a fixed list of four apps in a vertical RecyclerView by handing an adapter the titles and
 * the matching package-name strings.
 */
package com.lanlanex.gkingujrati.ey_promotion;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applist.AppListAdapter;

import com.lanlanex.gkingujrati.R;

public class AppList extends androidx.appcompat.app.AppCompatActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotional_list);

        // Both arrays hold four entries and go to the adapter together, so the title at each
        // position sits beside the package-name string at the same position.
        String[] vAppLinks = {"com.example.std6to9","com.example.gsebstd10science","com.hindi.history_bhugolgk","com.example.englishvyakran"};
        String[] vTitle = {"STD 6 to 9","STD 10","RTO Test Exam","English Grammar in Gujarati"};

        recyclerView = findViewById(R.id.applistrecycler);

        AppListAdapter appListR = new AppListAdapter(AppList.this,vTitle,vAppLinks);

        recyclerView.setLayoutManager(new LinearLayoutManager(AppList.this));
        recyclerView.setAdapter(appListR);

    }
}
