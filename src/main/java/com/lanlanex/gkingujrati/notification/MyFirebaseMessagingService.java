/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a high-priority system
 * notification whose tap opens NotificationList. onMessageReceived reads title, body and image
 * from the data map, creates the channel with createChannel, then calls showNotification. When the
 * image value looks like a web URL, showNotification downloads it with downloadBitmap and uses it
 * as both the large icon and the big picture.
 */
package com.lanlanex.gkingujrati.notification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lanlanex.gkingujrati.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String channelId = "MyNewNotification";

    private void showNotification(String title, String body, String icon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.my_new_notification_stlye)
                .setColor(Color.RED)
                .setContentTitle(title)
                .setContentText(body);
        // The image is used only when the value is longer than ten characters and starts with
        // "http". A failed download yields a null bitmap, which leaves the notification without a
        // picture.
        if (icon != null && icon.length() > 10 && icon.startsWith("http")) {
            builder.setLargeIcon(downloadBitmap(icon));
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(downloadBitmap(icon)));
        }
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        Intent intent = new Intent(this, NotificationList.class);
        PendingIntent pendingIntent;

        // FLAG_IMMUTABLE exists only from API 23, so older versions use FLAG_UPDATE_CURRENT.
        // Request code 1 is fixed, so all these notifications share one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(getApplicationContext());
        // Every message is posted under id 1, so a new message replaces the one still shown rather
        // than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                managerCompat.notify(1, builder.build());
            } else {
                managerCompat.notify(1, builder.build());
            }
        } else {
            managerCompat.notify(1, builder.build());
        }
    }

    /**
     * Runs before every notification. On API 26 and later, creating the channel again with the
     * same id keeps the channel and the user's settings, and the latest message body becomes the
     * channel description.
     */
    private void createChannel(String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "NAME";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(body);
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Opens a blocking HTTP connection and decodes the stream into a bitmap. Any exception is
     * swallowed and null is returned, and the connection is closed in every case.
     */
    private Bitmap downloadBitmap(String imageURL) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap image = null;
        try {
            url = new URL(imageURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            image = BitmapFactory.decodeStream(input);
        } catch (Exception ex) {
            // no image on failure
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return image;
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {

        // Messages with an empty data map, such as payloads that carry only a notification, are
        // ignored here. A missing key gives a null title, body or image.
        if (message.getData().size() > 0) {
            Map<String, String> data = message.getData();
            String title = data.get("title");
            String body = data.get("body");
            String icon = data.get("image");

            createChannel(body);
            showNotification(title, body, icon);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }
}
