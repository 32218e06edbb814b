package com.lanlanex.gkingujrati.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.TestSupport;
import com.lanlanex.gkingujrati.activity_webview_no_adds;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    @Test
    public void feedShowsPagesLeavesOutInstalledUpdateAndOpensLinks() {
        TestSupport.startServer();
        NotificationList activity = Robolectric.buildActivity(NotificationList.class).setup().get();
        TestSupport.idleUntil(() -> activity.adapter != null);
        // page 1 holds 20 entries; the update naming 1.169 is left out, the one naming 1.170 shows once
        assertEquals(19, activity.titles.size());
        assertFalse(String.join(" ", activity.titles).contains("1.169"));
        assertTrue(activity.titles.get(1).startsWith("UPDATE APP"));
        assertEquals("https://play.google.com/store/apps/details?id=com.lanlanex.gkingujrati", activity.links.get(1));
        assertFalse(activity.titles.get(2).startsWith("UPDATE APP"));

        RecyclerView rv = activity.findViewById(R.id.notification_recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("નવી ક્વિઝ: ગુજરાતનો ઇતિહાસ", ((TextView) row.findViewById(R.id.feed_title)).getText().toString());
        assertEquals("27-12-2026", ((TextView) row.findViewById(R.id.feed_date)).getText().toString());
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity_webview_no_adds.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://quiz-site.example/exam/1/11", opened.getStringExtra("key"));

        // scrolling to the bottom loads page 2 (6 entries)
        assertEquals(19, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 100000);
        TestSupport.idleUntil(() -> activity.titles.size() == 25);
        assertEquals("02-12-2026", activity.dates.get(24));

        activity.apiUrl = "https://api.example/notification/missing.php?type[]=111";
        activity.loadPage(3);
        TestSupport.idleUntil(() -> !activity.loading);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingFeedSchedulesTheCheckOnceOrAsksForPermission() throws Exception {
        TestSupport.startServer();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.lanlanex.gkingujrati.androidx-startup");
        NotificationList first = Robolectric.buildActivity(NotificationList.class).setup().get();
        assertEquals(100, shadowOf(first).getLastRequestedPermission().requestCode);
        WorkManager workManager = WorkManager.getInstance(first);
        assertTrue(workManager.getWorkInfosForUniqueWork("My_Work_Manager").get().isEmpty());

        shadowOf(first.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(NotificationList.class).setup();
        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork("My_Work_Manager").get();
        assertEquals(1, work.size());
        assertEquals(TimeUnit.HOURS.toMillis(2), work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        // KEEP: opening the feed again leaves the scheduled work as it is
        Robolectric.buildActivity(NotificationList.class).setup();
        assertEquals(work.get(0).getId(), workManager.getWorkInfosForUniqueWork("My_Work_Manager").get().get(0).getId());
        // WorkManager runs the check at once: its first run posts three notifications
        NotificationManager manager = first.getSystemService(NotificationManager.class);
        TestSupport.idleUntil(() -> shadowOf(manager).size() == 3);
    }
}
