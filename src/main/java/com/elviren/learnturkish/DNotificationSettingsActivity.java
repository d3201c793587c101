/*
 * Builds a settings screen that schedules or cancels a repeating broadcast to ReceiverNotification
 * through AlarmManager, and records the chosen mode in the LearnTurkishDatabase preferences. Each
 * button handler writes the mode keys and then calls loadNotificationsSettings, which reads them
 * back and repaints the buttons and description, so the preferences are what the screen is drawn
 * from. Every schedule uses request code 0 with the same intent, so setting a new mode replaces
 * the previous alarm. An interstitial ad is loaded once MobileAds initialises, using a
 * personalized or non-personalized request chosen by the stored EU consent value, and is shown
 * after an interval or daily mode is chosen and on some back presses.
 */
package com.elviren.learnturkish;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;
import java.util.Objects;

public class DNotificationSettingsActivity extends AppCompatActivity {
    /**
     * Preference keys in the LearnTurkishDatabase file. STATE says whether any alarm is scheduled,
     * the four mode keys say which one, and SOUND is a separate on/off flag. Every write here sets
     * at most one mode key to true.
     */
    public static final String DATABASE_NOTIFICATIONS_STATE = "Notifications_State";
    public static final String DATABASE_NOTIFICATIONS_SOUND = "Notifications_Sound";
    public static final String DATABASE_NOTIFICATIONS_ONE = "Notification_One_Hour";
    public static final String DATABASE_NOTIFICATIONS_SIX= "Notification_Six_Hour";
    public static final String DATABASE_NOTIFICATIONS_TWELVE = "Notification_Twelve_Hour";
    public static final String DATABASE_NOTIFICATIONS_DAY = "Notification_Per_Day";

    private static final String NOTIFICATION_ACTIVITY_TAG = "NOTIFICATION_TAG";

    /**
     * Null until a load succeeds. It is cleared again once the ad is shown or a load fails, so
     * showInterstitialAd only shows an ad that has not been shown yet.
     */
    private InterstitialAd MyInterstitialAd;

    private Button button_oneHour;
    private Button button_sixHours;
    private Button button_twelveHours;
    private Button button_day;
    private Button button_stop;
    private Button button_sound;
    private TextView description;

    /**
     * Used here only to show a long message when sound is toggled while notifications are off.
     */
    private ZipBaseClass base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make the Activity to use up all the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The layout must hold every id looked up below before loadNotificationsSettings runs,
        // because that method uses all seven views without null checks.
        setContentView(R.layout.d_notification_settings_activity);

        Toolbar toolbar = findViewById(R.id.notifications_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.settings_notifications));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Find all the Views
        description = findViewById(R.id.notifications_descriptions);

        button_oneHour = findViewById(R.id.notifications_hour);
        button_sixHours = findViewById(R.id.notifications_six_hour);
        button_twelveHours = findViewById(R.id.notifications_twelve_hour);
        button_day = findViewById(R.id.notifications_day);
        button_stop = findViewById(R.id.notifications_stop);
        button_sound = findViewById(R.id.notifications_sound);

        // Initialize The Base
        base = new ZipBaseClass(getApplicationContext());

        // Load Preferences
        loadNotificationsSettings();

        // Ad loading waits for SDK initialisation. Consent values 0 and 1 request personalized
        // ads, 2 and 3 request non-personalized ones, and any other stored value loads no ad at
        // all.
        MobileAds.initialize(this, initializationStatus -> {
            int ConsentState = getAdMobEUConsentState();

            if (ConsentState == 0 || ConsentState == 1) {
                createPersonalizedInterstitialAd();
            } else if (ConsentState == 2 || ConsentState == 3) {
                createNonPersonalizedInterstitialAd();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The counter is read with default 1 here but with default 0 in replaceAdsNum. On a first
        // run nothing is shown (1 % 5 != 0) and 1 is stored.
        super.onBackPressed();
        int AdsNum = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getInt("Show Ad num", 1);
        // The ad shows when the stored count is a multiple of five. For example, a stored 5 shows
        // the ad and then 6 is saved, and a stored 4 shows nothing and saves 5.
        if (AdsNum % 5 == 0) showInterstitialAd();
        replaceAdsNum();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Make the Activity to use up all the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Rebuilds the whole screen from preferences. The selected mode button and an active sound
     * button get design_button_two, and the other buttons get design_button_one. The description
     * is the mode text followed by a sound line.
     */
    private void loadNotificationsSettings(){
        // Each key defaults to false, so a fresh install shows the stopped state with sound off.
        boolean state = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_STATE,false);
        boolean sound = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_SOUND,false);
        boolean one = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_ONE,false);
        boolean six = getSharedPreferences("LearnTurkishDatabase",Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_SIX,false);
        boolean twelve = getSharedPreferences("LearnTurkishDatabase",Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_TWELVE,false);
        boolean day = getSharedPreferences("LearnTurkishDatabase",Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_DAY,false);

        if (state){
            button_stop.setBackgroundResource(R.drawable.design_button_one);
            // The mode keys are tested in the order one, six, twelve, day, and the first true key
            // decides the highlighted button and the base description text.
            if (one){
                description.setText(getString(R.string.notifications_one_hour_descriptions));
                button_oneHour.setBackgroundResource(R.drawable.design_button_two);
                button_sixHours.setBackgroundResource(R.drawable.design_button_one);
                button_twelveHours.setBackgroundResource(R.drawable.design_button_one);
                button_day.setBackgroundResource(R.drawable.design_button_one);
            } else if (six){
                description.setText(getString(R.string.notifications_six_hours_descriptions));
                button_oneHour.setBackgroundResource(R.drawable.design_button_one);
                button_sixHours.setBackgroundResource(R.drawable.design_button_two);
                button_twelveHours.setBackgroundResource(R.drawable.design_button_one);
                button_day.setBackgroundResource(R.drawable.design_button_one);
            } else if (twelve){
                description.setText(getString(R.string.notifications_twelve_hours_descriptions));
                button_oneHour.setBackgroundResource(R.drawable.design_button_one);
                button_sixHours.setBackgroundResource(R.drawable.design_button_one);
                button_twelveHours.setBackgroundResource(R.drawable.design_button_two);
                button_day.setBackgroundResource(R.drawable.design_button_one);
            } else if (day){
                description.setText(getString(R.string.notifications_day_descriptions));
                button_oneHour.setBackgroundResource(R.drawable.design_button_one);
                button_sixHours.setBackgroundResource(R.drawable.design_button_one);
                button_twelveHours.setBackgroundResource(R.drawable.design_button_one);
                button_day.setBackgroundResource(R.drawable.design_button_two);
            }

            if (sound){
                button_sound.setBackgroundResource(R.drawable.design_button_two);
                button_sound.setText(getString(R.string.notifications_with_sound));
                // Appends to the text set just above, which is why the mode branch must run before
                // this one.
                description.setText(description.getText() + "\n" + getString(R.string.notifications_with_sound_descriptions));
            } else {
                button_sound.setBackgroundResource(R.drawable.design_button_one);
                button_sound.setText(getString(R.string.notifications_without_sound));
                description.setText(description.getText() + "\n" + getString(R.string.notifications_without_sound_descriptions));
            }
        } else {
            // When notifications are off, only the stop button is highlighted, and the description
            // has no sound line, although the sound button still reflects the saved flag.
            button_oneHour.setBackgroundResource(R.drawable.design_button_one);
            button_sixHours.setBackgroundResource(R.drawable.design_button_one);
            button_twelveHours.setBackgroundResource(R.drawable.design_button_one);
            button_day.setBackgroundResource(R.drawable.design_button_one);
            button_stop.setBackgroundResource(R.drawable.design_button_two);

            description.setText(getString(R.string.notifications_stop_descriptions));
            if (sound){
                button_sound.setBackgroundResource(R.drawable.design_button_two);
                button_sound.setText(getString(R.string.notifications_with_sound));
            } else {
                button_sound.setBackgroundResource(R.drawable.design_button_one);
                button_sound.setText(getString(R.string.notifications_without_sound));
            }
        }
    }

    /**
     * Simplifies the setting of the notifications.
     * Each notification will be enabled alone and not with others.
     * @param time in Millis
     * @param one true = on.
     * @param six true = on.
     * @param twelve true = on.
     * @param sound true = on.
     */
    private void setNotifications(long time, boolean one, boolean six, boolean twelve, boolean sound){
        // Cancelling and then scheduling with an equal PendingIntent (same context, request code 0
        // and intent) replaces any alarm set by another mode, so only one schedule is active.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), ReceiverNotification.class);

        // We need to cancel the Intent before we do anything, so we will Reset the Alarm.
        manager.cancel(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // The first trigger is the current time, so one broadcast fires immediately and then
        // repeats every time milliseconds.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time,
                PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        SharedPreferences.Editor editor = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).edit();
        editor.putBoolean(DATABASE_NOTIFICATIONS_STATE, true);
        editor.putBoolean(DATABASE_NOTIFICATIONS_ONE, one);
        editor.putBoolean(DATABASE_NOTIFICATIONS_SIX, six);
        editor.putBoolean(DATABASE_NOTIFICATIONS_TWELVE, twelve);
        // DAY is always cleared, because this path serves only the hourly modes, and the caller
        // passes in the current sound value to keep it.
        editor.putBoolean(DATABASE_NOTIFICATIONS_DAY, false);
        editor.putBoolean(DATABASE_NOTIFICATIONS_SOUND,sound);
        editor.apply();

        // Repaints after apply(), which updates the in-memory preferences at once, so the reads in
        // loadNotificationsSettings already see the new values.
        loadNotificationsSettings();
    }

    // Reads the saved EU consent state for the ads.
    private int getAdMobEUConsentState(){
        return getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getInt("EU Consent", 0);
    }

    private void replaceAdsNum(){
        SharedPreferences prefs = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE);

        // Add +1 to the number, if the number reaches 100, it resets to one.
        int Ads = prefs.getInt("Show Ad num", 0);
        // The pre-increment changes Ads too, so the check below tests the new value. A stored 99
        // becomes 100, which resets to 1, so stored values stay between 1 and 99.
        int AdsAdd = ++Ads;

        if (Ads >= 100) {
            AdsAdd = 1;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Show Ad num", AdsAdd);
        editor.apply();
    }

    private Bundle getBundleAds(){
        Bundle extras = new Bundle();
        // Under the network extras of AdMobAdapter, npa set to 1 asks AdMob for non-personalized
        // ads.
        extras.putString("npa", "1");
        return extras;
    }

    private void createPersonalizedInterstitialAd(){
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAd(adRequest);
    }

    private void createNonPersonalizedInterstitialAd(){
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds()).build();
        loadInterstitialAd(adRequest);
    }

    private void loadInterstitialAd(AdRequest adRequest){
        // The load is asynchronous. Until onAdLoaded runs, MyInterstitialAd stays null and
        // showInterstitialAd only logs.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                MyInterstitialAd = interstitialAd;
                Log.i(NOTIFICATION_ACTIVITY_TAG, "Interstitial ad is loaded");

                MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d(NOTIFICATION_ACTIVITY_TAG, "Interstitial ad was dismissed.");

                        // After a dismissal, a new ad is loaded with the consent value read again,
                        // so a consent change made since the last load is respected.
                        int ConsentState = getAdMobEUConsentState();
                        if (ConsentState == 0 || ConsentState == 1) {
                            createPersonalizedInterstitialAd();
                        } else if (ConsentState == 2 || ConsentState == 3) {
                            createNonPersonalizedInterstitialAd();
                        }

                    }

                    // No reload happens here, and the reference keeps the ad that failed to show.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d(NOTIFICATION_ACTIVITY_TAG, "Interstitial ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        MyInterstitialAd = null;
                        Log.d(NOTIFICATION_ACTIVITY_TAG, "Interstitial ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(NOTIFICATION_ACTIVITY_TAG, "Interstitial ad failed load");
                Log.i(NOTIFICATION_ACTIVITY_TAG,loadAdError.getMessage());
                // A failed load leaves no ad loaded, and nothing here retries. The next load
                // starts only after a later dismissal or a new onCreate.
                MyInterstitialAd = null;
            }
        });
    }

    public void showInterstitialAd() {
        // A shown ad has already set this to null in onAdShowedFullScreenContent, so each loaded
        // ad can be shown at most once.
        if (MyInterstitialAd != null)
            MyInterstitialAd.show(this);
        else
            Log.d(NOTIFICATION_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
    }

    public void notificationsOneHour(View view) {
        // One Hour = 3600000.
        long t = AlarmManager.INTERVAL_HOUR;
        // The sound flag is read and passed through so that changing the interval keeps the user's
        // sound choice.
        boolean Sound = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_SOUND,false);
        setNotifications(t, true,false,false,Sound);

        // Sets the Ads
        showInterstitialAd();
    }

    /**
     * 21600000 is 6 × 3600000 ms, the same unit as AlarmManager.INTERVAL_HOUR used above.
     */
    public void notificationsSixHour(View view) {
        // Six Hour = 21600000.
        long t = 21600000;
        boolean Sound = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_SOUND,false);
        setNotifications(t,false, true, false,Sound);

        // Sets the Ads
        showInterstitialAd();
    }

    public void notificationsTwelveHour(View view) {
        // Twelve Hour = 43200000.
        long t = AlarmManager.INTERVAL_HALF_DAY;
        boolean Sound = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_SOUND,false);
        setNotifications(t,false,false, true,Sound);

        // Sets the Ads
        showInterstitialAd();
    }

    /**
     * Daily mode: the first trigger is set to the next 20:00:00 local time and repeats every
     * AlarmManager.INTERVAL_DAY. The sound key is not written here, so it keeps its current value.
     */
    public void notificationsDay(View view) {
        // Unlike setNotifications, this mode starts at a fixed clock time instead of now, so it
        // builds its own schedule.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), ReceiverNotification.class);

        // We need to cancel the Intent before we do anything, so we will Reset the Alarm.
        if (manager != null)
            manager.cancel(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // If 20:00 today has already passed, the first trigger moves to tomorrow. At 21:15 it
        // fires tomorrow at 20:00, and at 19:00 it fires today at 20:00.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        SharedPreferences.Editor editor = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).edit();
        editor.putBoolean(DATABASE_NOTIFICATIONS_STATE, true);
        editor.putBoolean(DATABASE_NOTIFICATIONS_ONE, false);
        editor.putBoolean(DATABASE_NOTIFICATIONS_SIX, false);
        editor.putBoolean(DATABASE_NOTIFICATIONS_TWELVE, false);
        // DAY is the only mode key set, which makes loadNotificationsSettings take its last
        // branch.
        editor.putBoolean(DATABASE_NOTIFICATIONS_DAY, true);
        editor.apply();

        loadNotificationsSettings();

        // Sets the Ads
        showInterstitialAd();
    }

    /**
     * Acts as a toggle on STATE. When notifications are on it cancels the alarm and clears every
     * key, including sound. When they are off it turns on the daily 20:00 mode.
     */
    public void notificationsStop(View view) {
        boolean state = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_STATE,false);

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), ReceiverNotification.class);

        if (state){
            // Cancelling needs a PendingIntent equal to the scheduled one, which is why it is
            // built from the same intent and request code 0.
            manager.cancel(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            SharedPreferences.Editor editor = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).edit();
            editor.putBoolean(DATABASE_NOTIFICATIONS_STATE, false);
            editor.putBoolean(DATABASE_NOTIFICATIONS_ONE, false);
            editor.putBoolean(DATABASE_NOTIFICATIONS_SIX, false);
            editor.putBoolean(DATABASE_NOTIFICATIONS_TWELVE, false);
            editor.putBoolean(DATABASE_NOTIFICATIONS_DAY, false);
            editor.putBoolean(DATABASE_NOTIFICATIONS_SOUND,false);
            editor.apply();
        } else {
            // We need to cancel the Intent before we do anything, so we will Reset the Alarm.
            if (manager != null)
                manager.cancel(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
            // Same daily schedule as notificationsDay, except that here sound is reset to off and
            // no ad is shown.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            SharedPreferences.Editor editor = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).edit();
            editor.putBoolean(DATABASE_NOTIFICATIONS_STATE, true);
            editor.putBoolean(DATABASE_NOTIFICATIONS_ONE, false);
            editor.putBoolean(DATABASE_NOTIFICATIONS_SIX, false);
            editor.putBoolean(DATABASE_NOTIFICATIONS_TWELVE, false);
            editor.putBoolean(DATABASE_NOTIFICATIONS_DAY, true);
            editor.putBoolean(DATABASE_NOTIFICATIONS_SOUND, false);
            editor.apply();
        }
        // Repaints in both branches, so the stop button highlight follows the new STATE.
        loadNotificationsSettings();
    }

    /**
     * Only flips the SOUND key and repaints. The alarm itself is not rescheduled, so the flag is
     * expected to be read elsewhere when a notification is built.
     */
    public void notificationsSound(View view) {
        boolean state = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_STATE,false);
        boolean sound = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).getBoolean(DATABASE_NOTIFICATIONS_SOUND,false);

        // Sound cannot be changed while notifications are off. The key stays untouched and the
        // user gets a message instead.
        if (state){
            SharedPreferences.Editor editor = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE).edit();
            editor.putBoolean(DATABASE_NOTIFICATIONS_SOUND, !sound );
            editor.apply();
            loadNotificationsSettings();
        } else {
            base.longMessage(getString(R.string.notifications_turn_on_first));
        }
    }

    // THe Back Button
    public void notificationsBack(View view) {
        // Routes through onBackPressed, so the toolbar-style back button also advances the ad
        // counter and may show an ad.
        onBackPressed();
    }
}
