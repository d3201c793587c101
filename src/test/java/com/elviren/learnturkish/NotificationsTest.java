/*
 * Tests for sentence notifications. The settings buttons schedule or cancel one repeating alarm
 * aimed at ReceiverNotification. Firing that alarm posts notification 2 with a sentence pair taken
 * from a table listed in the database, and tapping the notification opens OOpenActivity, the same
 * screen widget rows open. A push message arriving through the messaging service becomes
 * notification 1 and opens the main screen. The private helpers wrap the alarm and notification
 * managers and build the intent a widget row sends.
 */
package com.elviren.learnturkish;

import static com.elviren.learnturkish.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The shadow exposes the scheduled alarms, which the real AlarmManager does not let a caller
     * list.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the intent a widget row sends: widget mode, the table name and the row number within
     * that table.
     */
    private static Intent openSentence(String table, int number) {
        return new Intent(app(), OOpenActivity.class)
                .putExtra(OOpenActivity.SENTENCES_MODE, OOpenActivity.WIDGET_MODE)
                .putExtra(OOpenActivity.SENTENCES_TABLE, table)
                .putExtra(OOpenActivity.SENTENCES_NUM, number);
    }

    @Test
    public void intervalButtonsScheduleTheSentenceAlarmAndStopCancelsIt() {
        DNotificationSettingsActivity settings = start(DNotificationSettingsActivity.class);
        // Before any interval is chosen, the screen shows the stopped description.
        assertEquals(string(R.string.notifications_stop_descriptions), text(settings, R.id.notifications_descriptions));

        tap(settings, "Every 6 hours");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21600000.
        assertEquals(21600000, alarm.getIntervalMs());
        // The PendingIntent shadow keeps the intent it wraps, so the test can check that the
        // broadcast goes to ReceiverNotification.
        assertEquals(ReceiverNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(prefs().getBoolean("Notification_Six_Hour", false));
        // The description joins the interval text and the sound text with a newline.
        assertEquals(string(R.string.notifications_six_hours_descriptions) + "\n" + string(R.string.notifications_without_sound_descriptions),
                text(settings, R.id.notifications_descriptions));

        tap(settings, "Without sound");
        // Tapping the button labelled "Without sound" stores true and relabels the button with the
        // with-sound string.
        assertTrue(prefs().getBoolean("Notifications_Sound", false));
        assertEquals(string(R.string.notifications_with_sound), ((Button) settings.findViewById(R.id.notifications_sound)).getText().toString());

        tap(settings, "Every day");
        alarm = alarms().peekNextScheduledAlarm();
        // A new interval replaces the old alarm rather than adding a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // The daily alarm is read back in the default time zone and must fire at hour 20.
        assertEquals(20, trigger.get(Calendar.HOUR_OF_DAY));
        assertTrue(prefs().getBoolean("Notification_Per_Day", false));
        // Choosing daily must also clear the six-hour flag.
        assertFalse(prefs().getBoolean("Notification_Six_Hour", true));

        tap(settings, "Stop");
        // Stop must cancel every alarm and clear both the on flag and the sound flag.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(prefs().getBoolean("Notifications_State", true));
        assertFalse(prefs().getBoolean("Notifications_Sound", true));
        assertEquals(string(R.string.notifications_stop_descriptions), text(settings, R.id.notifications_descriptions));

        tap(settings, "Without sound");
        // While notifications are off, the sound toggle is refused with a toast and the preference
        // stays false.
        assertEquals(string(R.string.notifications_turn_on_first), toast());
        assertFalse(prefs().getBoolean("Notifications_Sound", true));
    }

    @Test
    public void theAlarmPostsASentenceNotificationThatOpensIt() throws Exception {
        // Starting the main screen first creates the database the receiver reads.
        start(BMainActivity.class);
        DNotificationSettingsActivity settings = start(DNotificationSettingsActivity.class);
        tap(settings, "Every hour");

        // Sends the alarm's PendingIntent directly, then runs the main looper so the receiver
        // handles the broadcast.
        alarms().peekNextScheduledAlarm().operation.send();
        idle();

        // Sentence notifications use id 2.
        Notification notification = shadowOf(notifications()).getNotification(2);
        assertNotNull(notification);
        String turkish = notification.extras.getString(Notification.EXTRA_TITLE);
        String arab = notification.extras.getString(Notification.EXTRA_TEXT);
        // The test searches every table listed in All_Tables_Notifications for the posted pair;
        // exactly one matching row means the pair came from a listed table and is not duplicated.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("turkish_database.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor tables = db.rawQuery("select sections from All_Tables_Notifications", null)) {
            int found = 0;
            while (tables.moveToNext()) {
                // The table name has to be joined into the SQL because identifiers cannot be
                // bound; the two sentence values are bound as arguments.
                try (Cursor pair = db.rawQuery("select count(*) from " + tables.getString(0) + " where turk = ? and arab = ?", new String[]{turkish, arab})) {
                    pair.moveToFirst();
                    found += pair.getInt(0);
                }
            }
            assertEquals(1, found);
        }

        // The intent saved in the content PendingIntent is started as Android would start it. In
        // notification mode the screen must show the stop-notifications button.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        OOpenActivity open = start(OOpenActivity.class, tap);
        assertEquals(turkish, text(open, R.id.open_turkish));
        assertEquals(arab, text(open, R.id.open_arab));
        assertEquals(View.VISIBLE, open.findViewById(R.id.open_notifications).getVisibility());
    }

    @Test
    public void openSentenceSpeaksCopiesSharesAndStopsNotifications() {
        // Turns notifications on with the hourly flag set, so that "Stop notifications" has
        // something to clear.
        prefs().edit().putBoolean("Notifications_State", true).putBoolean("Notification_One_Hour", true).apply();
        OOpenActivity open = start(OOpenActivity.class, new Intent(app(), OOpenActivity.class)
                .putExtra(OOpenActivity.SENTENCES_MODE, OOpenActivity.NOTIFICATIONS_MODE)
                .putExtra(OOpenActivity.TURKISH_SENTENCE, "Eczane nerede?")
                .putExtra(OOpenActivity.ARAB_SENTENCE, "أين الصيدلية؟"));

        tap(open, "Speech");
        assertEquals("Eczane nerede?", spoken());
        tap(open, "Copy");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the start of the clip is checked: the Turkish line, then the Arabic line, then a
        // newline, after which more text may follow.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Eczane nerede?\nأين الصيدلية؟\n"));
        tap(open, "Share");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(open).getNextStartedActivity().getAction());
        tap(open, "Sound settings");
        // The open screen stays alive after each follow, so the later taps still go to it.
        follow(open, ESoundSettingsActivity.class);

        tap(open, "Stop notifications");
        assertEquals(string(R.string.notifications_stop_done), toast());
        assertFalse(prefs().getBoolean("Notification_One_Hour", true));
        tap(open, "Notifications");
        follow(open, DNotificationSettingsActivity.class);

        tap(open, "Close");
        assertTrue(open.isFinishing());
    }

    @Test
    public void widgetModeShowsItsRowWithoutTheNotificationsButton() {
        start(BMainActivity.class);
        // Widget mode reads row 2 of table B1_A_02 from the database that the main screen's start
        // prepared.
        OOpenActivity open = start(OOpenActivity.class, openSentence("B1_A_02", 2));

        assertEquals("Eczane nerede?", text(open, R.id.open_turkish));
        assertEquals("أين الصيدلية؟", text(open, R.id.open_arab));
        assertEquals(View.GONE, open.findViewById(R.id.open_notifications).getVisibility());
    }

    @Test
    public void aRowPastTheTableEndShowsTheFirstRowWithAnError() {
        start(BMainActivity.class);
        // Row number 3 lies past the end of A1_A_01, so the screen must show an error toast and
        // fall back to the table's first row.
        OOpenActivity open = start(OOpenActivity.class, openSentence("A1_A_01", 3));

        assertEquals(string(R.string.base_error), toast());
        assertEquals("Merhaba!", text(open, R.id.open_turkish));
    }

    @Test
    public void aPushMessageBecomesNotificationOneThatOpensTheMainScreen() {
        // create runs onCreate only; onMessageReceived is then called directly, as the messaging
        // library would call it.
        ServiceFirebaseMessaging service = Robolectric.buildService(ServiceFirebaseMessaging.class).create().get();

        service.onMessageReceived(push("Yeni ders", "Yeni bir ders eklendi"));
        service.onMessageReceived(push("Hoş geldiniz", "Bugün B2 dersleri var"));

        // Both pushes use notification id 1, so the second replaces the first and only the latest
        // title and body remain.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals("Hoş geldiniz", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bugün B2 dersleri var", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(string(R.string.fire_channel_id), notification.getChannelId());
        PendingIntent tap = notification.contentIntent;
        assertEquals(BMainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Builds a RemoteMessage from a raw bundle, with the title and body under the gcm.n. keys so
     * that the message carries them as its notification part.
     */
    private static RemoteMessage push(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }
}
