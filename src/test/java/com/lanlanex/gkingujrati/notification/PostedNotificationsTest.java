package com.lanlanex.gkingujrati.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.RemoteMessage;
import com.lanlanex.gkingujrati.TestSupport;
import com.lanlanex.gkingujrati.ey_docs.PostIndex;
import com.lanlanex.gkingujrati.ey_quiz.QuizSubCategory;
import com.lanlanex.gkingujrati.in_app_notification.Worker_Sch;
import com.lanlanex.gkingujrati.pdfmanager.SubCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostedNotificationsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private final SharedPreferences prefs = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);

    /** Runs the check once and returns the intents of the notifications it posted, in order. */
    private List<Intent> runCheck(int expected) throws Exception {
        TestSupport.startServer();
        manager.cancelAll();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null,
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        int id = prefs.getInt("notificationId", 1);
        // on a worker thread, as WorkManager runs it; it ends only once its notifications are posted
        FutureTask<Integer> check = new FutureTask<>(() -> {
            new Worker_Sch(context, params).doWork();
            return shadowOf(manager).size();
        });
        new Thread(check).start();
        TestSupport.idleUntil(check::isDone);
        assertEquals(expected, (int) check.get());
        List<Intent> intents = new ArrayList<>();
        for (int i = id; i < id + expected; i++) {
            intents.add(shadowOf(shadowOf(manager).getNotification(i).contentIntent).getSavedIntent());
        }
        return intents;
    }

    private static void assertOpens(Intent intent, Class<?> screen, String cid, String sid) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(cid, intent.getStringExtra("cid"));
        assertEquals(sid, intent.getStringExtra("sid"));
    }

    @Test
    public void firstCheckPostsThreeNewestThenOnlyNewerOnes() throws Exception {
        List<Intent> first = runCheck(3);
        assertEquals(126, prefs.getInt("NotificationId", 0));
        assertOpens(first.get(0), QuizSubCategory.class, "1", "11");
        String text = shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT);
        assertEquals("નવી ક્વિઝ: ગુજરાતનો ઇતિહાસ", text);

        prefs.edit().putInt("NotificationId", 124).apply();
        assertEquals(2, runCheck(2).size());
        assertEquals(126, prefs.getInt("NotificationId", 0));
    }

    @Test
    public void storedIdGoneFromFeedPostsWholePageAndLinksRouteByShape() throws Exception {
        prefs.edit().putInt("NotificationId", 100).apply();
        List<Intent> all = runCheck(20);
        assertEquals(126, prefs.getInt("NotificationId", 0));
        assertEquals(Intent.ACTION_VIEW, all.get(1).getAction());
        assertEquals("1.170", all.get(1).getDataString());
        assertOpens(all.get(2), SubCategory.class, "35", null);
        assertOpens(all.get(3), SubCategory.class, "37", null);
        assertOpens(all.get(4), PostIndex.class, "23", "1");
        assertEquals("https://study-blog.example/p/talati-syllabus.html", all.get(6).getDataString());
    }

    @Test
    public void pushWithDataPostsHighPriorityNotificationOpeningFeed() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x").build());
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "નવું").addData("body", "PDF").build());
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("નવું", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("MyNewNotification", n.getChannelId());
        assertEquals(NotificationCompat.PRIORITY_HIGH, n.priority);
        assertEquals(Color.RED, n.color);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("MyNewNotification").getImportance());
        assertEquals(NotificationList.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
