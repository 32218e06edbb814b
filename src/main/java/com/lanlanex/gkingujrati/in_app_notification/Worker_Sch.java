/*
 * Runs as periodic background work that fetches the notification feed, compares it with the feed
 * id saved in shared preferences, and posts a system notification for each newer item. doWork
 * sends a Volley request and blocks on a latch until the response or error callback runs. The
 * response callback reads parallel title, link and id arrays and calls showNotification, which
 * asks buildIntent to turn each link into an in-app screen or a browser view. Two preference keys
 * are shared: "notificationId" is a running counter for notification and pending-intent ids, and
 * "NotificationId" holds the feed id last notified.
 */
package com.lanlanex.gkingujrati.in_app_notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.ey_docs.PostIndex;
import com.lanlanex.gkingujrati.ey_quiz.QuizSubCategory;
import com.lanlanex.gkingujrati.pdfmanager.SubCategory;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Worker_Sch extends Worker {
    private final Context appContext;
    private final NotificationManager notificationManager;
    private final SharedPreferences prefs;

    public Worker_Sch(Context context, WorkerParameters params) {
        super(context, params);
        appContext = getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
    }

    private void showNotification(String title, String link) {
        // Each call takes the next counter value, so every notification and its PendingIntent get
        // their own id. With that id as the request code, earlier notifications keep their own
        // links instead of sharing one intent.
        int id = prefs.getInt("notificationId", 1);
        prefs.edit().putInt("notificationId", id + 1).apply();
        Intent intent = buildIntent(link.trim());
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, id, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // Channels exist only from API 26, and creating the same channel id again on each call
        // leaves the existing channel in place. Older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "inAppNotificationChannelId";
            NotificationChannel channel = new NotificationChannel(channelId, "In-App Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(appContext, channelId);
        } else {
            builder = new Notification.Builder(appContext);
        }
        // The content title is fixed and the item title goes in the text, already turned from HTML
        // into plain text by the caller.
        Notification notification = builder
                .setContentTitle("નવું")
                .setContentText(title)
                .setSmallIcon(R.drawable.my_new_notification_stlye)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).build();
        notificationManager.notify(id, notification);
    }

    private Intent buildIntent(String link) {
        Intent intent;
        String[] parts = link.split("/");
        if (link.startsWith("https://quiz-site.example/exam/") && parts.length > 5) {
            intent = new Intent(appContext, QuizSubCategory.class);
            intent.putExtra("cid", parts[4]);
            intent.putExtra("sid", parts[5]);
        } else if (link.startsWith("https://docs-site.example/docs/")) {
            // Only the bare category pages 35 and 37, with an optional trailing slash, open the
            // subcategory list; contains picks 35, or else 37.
            if (link.matches("https://docs-site.example/docs/(35|37)(/)?")) {
                String cid = link.contains("/35") ? "35" : "37";
                intent = new Intent(appContext, SubCategory.class);
                intent.putExtra("cid", cid);
            } else {
                // A link with both a category and a sub id, such as .../docs/12/7, opens PostIndex
                // with cid 12 and sid 7. Any other docs link falls back to the browser.
                Matcher matcher = Pattern
                        .compile("https://docs-site.example/docs/(\\d+)/(\\d+)/?")
                        .matcher(link);
                if (matcher.matches()) {
                    String cid = matcher.group(1);
                    String sid = matcher.group(2);
                    intent = new Intent(appContext, PostIndex.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("sid", sid);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                }
            }
        } else {
            // All other links are handed to whatever app handles ACTION_VIEW for that URI.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        return intent;
    }

    @NonNull
    @Override
    public Result doWork() {
        String url = "https://api.example/notification/api.php?type[]=111";
        // Success is returned once the answer is handled, whether or not it parses. Failures are
        // only logged, so a failed fetch is not retried.
        CountDownLatch done = new CountDownLatch(1);
        StringRequest stringRequest = new StringRequest(url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray titles = jsonObject.getJSONArray("title");
                        JSONArray links = jsonObject.getJSONArray("link");
                        JSONArray ids = jsonObject.getJSONArray("id");
                        ArrayList<String> titleList = new ArrayList<>();
                        ArrayList<String> linkList = new ArrayList<>();
                        ArrayList<Integer> idList = new ArrayList<>();
                        // The three arrays are read by the same index, bounded by the length of
                        // titles. If links or ids is shorter, getString or getInt throws, and the
                        // catch below logs it; notifications already posted stay, and the saved id
                        // is not updated.
                        for (int i = 0; i < titles.length(); i++) {
                            titleList.add(titles.getString(i));
                            linkList.add(links.getString(i));
                            idList.add(ids.getInt(i));
                        }
                        if (!titleList.isEmpty() && !linkList.isEmpty() && !idList.isEmpty()) {
                            // id of the newest item already notified; 0 on first run
                            int apiId = prefs.getInt("NotificationId", 0);
                            SharedPreferences.Editor editor = prefs.edit();
                            // On the first run only the first three items are shown, so a fresh
                            // install is not flooded with the whole feed. The id at index 0 is
                            // then saved as the newest.
                            if (apiId == 0) {
                                for (int i = 0; i < Math.min(3, titleList.size()); i++) {
                                    showNotification(Html.fromHtml(titleList.get(i)).toString(), linkList.get(i));
                                }
                                editor.putInt("NotificationId", idList.get(0)).apply();
                            } else {
                                // Items are shown from the start of the list until the saved id is
                                // met. For example, saved 50 with ids [53, 52, 51, 50, 49] shows
                                // three items and saves 53. If the saved id is absent, every item
                                // on the list is shown.
                                for (int i = 0; i < idList.size(); i++) {
                                    if (idList.get(i) == apiId) {
                                        break;
                                    }
                                    showNotification(Html.fromHtml(titleList.get(i)).toString(), linkList.get(i));
                                }
                                if (!idList.isEmpty()) {
                                    editor.putInt("NotificationId", idList.get(0)).apply();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("Worker_Sch", "Parsing Error: " + ex.getMessage());
                    }
                    // Counting down after the try block releases doWork whether parsing succeeded
                    // or threw.
                    done.countDown();
                },
                volleyError -> {
                    Log.e("Worker_Sch", "Volley Error: " + volleyError.getMessage());
                    done.countDown();
                });
        Volley.newRequestQueue(appContext).add(stringRequest);
        // Volley answers on the main thread; this worker thread waits for it
        try {
            done.await();
        } catch (InterruptedException e) {
            // the work was stopped; the next period fetches again
        }
        return Result.success();
    }
}
