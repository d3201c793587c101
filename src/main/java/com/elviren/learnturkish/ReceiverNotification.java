/*
 * Handles the alarm broadcast by posting one notification with a random Turkish sentence and its
 * Arabic pair; tapping it opens OOpenActivity in notification mode with both texts as extras.
 * Nothing is posted while the sentence database does not exist.
 */
package com.elviren.learnturkish;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Random;

public class ReceiverNotification extends BroadcastReceiver {

    private static final String SQLITE_ARCHIVES_NOTIFICATIONS = "All_Tables_Notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        Random random = new Random();
        ZipDataBaseHelper helper = new ZipDataBaseHelper(context);

        if (helper.isDatabaseExists()) {

            ArrayList<String> filterArray = helper.getData(SQLITE_ARCHIVES_NOTIFICATIONS, "sections");
            // Two random draws: a table name from the sections column, then a row index used for
            // both the turk and arab lists.
            String tableName = filterArray.get(random.nextInt(filterArray.size()));

            ArrayList<String> arrayTurkish = helper.getData(tableName, "turk");
            ArrayList<String> arrayArab = helper.getData(tableName, "arab");

            int number = random.nextInt(arrayTurkish.size());
            String sentenceTurkish = arrayTurkish.get(number);
            String sentenceArab = arrayArab.get(number);
            SharedPreferences prefs = context.getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE);
            boolean isSound = prefs.getBoolean("Notifications_Sound", false);

            Intent notificationIntent = new Intent(context, OOpenActivity.class);
            notificationIntent.putExtra(OOpenActivity.SENTENCES_MODE, OOpenActivity.NOTIFICATIONS_MODE);
            notificationIntent.putExtra(OOpenActivity.TURKISH_SENTENCE, sentenceTurkish);
            notificationIntent.putExtra(OOpenActivity.ARAB_SENTENCE, sentenceArab);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so a tap opens the sentence of the latest notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap intentLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.application_notifications_large);
            NotificationCompat.Builder builder;
            // The app name string doubles as the channel id, and initChannels registers a channel
            // under the same string.
            String NOTIFICATION_CHANNEL = context.getResources().getString(R.string.app_name);
            builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                    .setContentTitle(sentenceTurkish)
                    .setContentText(sentenceArab)
                    .setSmallIcon(R.drawable.application_notification_small)
                    .setLargeIcon(intentLargeIcon)
                    .setNumber(1)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            // Sound and vibration defaults are added only when Notifications_Sound is true; from
            // Android 8 the channel's settings decide this instead.
            if (isSound) builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            initChannels(context, notificationManager);
            // Fixed id 2: each new sentence replaces the previous notification instead of
            // stacking.
            notificationManager.cancel(2);
            notificationManager.notify(2, notification);
        }
    }

    private void initChannels(Context context, NotificationManager notificationManager) {
        // Channels exist only from Android 8 (API 26), so older versions return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        String NOTIFICATION_CHANNEL = context.getResources().getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL,
                context.getResources().getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getResources().getString(R.string.fire_channel_description));

        notificationManager.createNotificationChannel(channel);
    }
}
