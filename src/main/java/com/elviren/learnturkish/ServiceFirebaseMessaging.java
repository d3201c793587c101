/*
 * Turns each incoming push message into a local notification that opens BMainActivity, and logs
 * refreshed registration tokens. Title and body come from the message's notification payload;
 * requireNonNull throws when a message has none.
 */
package com.elviren.learnturkish;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

public class ServiceFirebaseMessaging extends FirebaseMessagingService {

    private static final String FIRE_MESSAGING_TAG = "FIRE_MESSAGING_TAG";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {

        String title = Objects.requireNonNull(message.getNotification()).getTitle();
        String text = message.getNotification().getBody();

        Intent mainIntent = new Intent(this, BMainActivity.class);
        // CLEAR_TOP finishes any activities above an existing BMainActivity instead of stacking
        // them under a new copy.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap intentLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.application_notifications_large);
        // This id must match the one initChannels registers, or on Android 8 and later the
        // notification has no channel to post to.
        String channelId = getString(R.string.fire_channel_id);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), channelId);
        notificationBuilder
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(intentLargeIcon)
                .setSmallIcon(R.drawable.application_notification_small)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        Notification notification = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1 keeps push messages apart from the sentence notifications, which use id 2; cancel
        // then notify replaces the previous push message.
        initChannels(notificationManager);
        notificationManager.cancel(1);
        notificationManager.notify(1, notification);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token is only logged here.
        Log.d(FIRE_MESSAGING_TAG, token);
    }

    private void initChannels(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(
                getString(R.string.fire_channel_id),
                getString(R.string.fire_channel_title),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(getString(R.string.fire_channel_description));
        notificationManager.createNotificationChannel(channel);
    }
}
