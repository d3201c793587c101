/*
 * Shows one Turkish sentence with its Arabic pair and offers speech, copy, share and a
 * notification toggle around it. onCreate takes the pair from intent extras in notification mode,
 * or from a table row otherwise, and hides the notification button in widget mode. The
 * TextToSpeech engine is rebuilt on every resume with the stored speed. The preferences file
 * LearnTurkishDatabase holds that speed, the notification flags, the ad consent state and an ad
 * counter. Ads load once MobileAds reports initialisation, and the back path shows an interstitial
 * when the stored counter is a multiple of five.
 */
package com.elviren.learnturkish;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class OOpenActivity extends AppCompatActivity {

    /**
     * Intent extra keys shared with ReceiverNotification and WidgetSentence, which build the
     * intents that open this screen; changing a value here changes what those senders must put.
     */
    public static final String TURKISH_SENTENCE = "TurkishSentences";
    public static final String ARAB_SENTENCE = "ArabSentences";
    public static final String NOTIFICATIONS_MODE = "Notifications";
    public static final String WIDGET_MODE = "Widget";
    public static final String SENTENCES_MODE = "SentencesMode";
    public static final String SENTENCES_TABLE = "SentencesTable";
    public static final String SENTENCES_NUM = "SentencesNum";
    private static final String OPEN_ACTIVITY_TAG = "OPEN_TAG";
    /**
     * Replaced on every resume, so code must read the field at use time rather than keep an
     * earlier engine.
     */
    private TextToSpeech speech;
    private ZipBaseClass base;
    private TextView editTurkish, editArab;
    private Button btnNotifications;
    /**
     * Non-null only between a successful load and the moment the ad shows; null means no ad is
     * ready, and showInterstitialAd then only logs.
     */
    private InterstitialAd MyInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.o_open_activity);
        Toolbar toolbar = findViewById(R.id.open_toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.open_details));

        // requireNonNull fails at once when the screen is started without extras, so every caller
        // must pass SENTENCES_MODE.
        String sentencesMode = Objects.requireNonNull(getIntent().getExtras()).getString(SENTENCES_MODE);

        String turkishSentence;
        String arabSentence;

        base = new ZipBaseClass(getApplicationContext());

        //Get the passed data
        if (sentencesMode.equals(NOTIFICATIONS_MODE)) {
            turkishSentence = getIntent().getExtras().getString(TURKISH_SENTENCE);
            arabSentence = getIntent().getExtras().getString(ARAB_SENTENCE);
        } else {

            // Any mode other than NOTIFICATIONS_MODE, WIDGET_MODE included, reads the sentence
            // from a table row chosen by SENTENCES_TABLE and SENTENCES_NUM.
            String table = getIntent().getExtras().getString(SENTENCES_TABLE);
            int number = getIntent().getExtras().getInt(SENTENCES_NUM);
            ZipDataBaseHelper helper = new ZipDataBaseHelper(getApplicationContext());
            // An IOException from createDatabase is only printed, and the reads below still run.
            try {
                helper.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The turk and arab columns come back as two lists indexed by the same number, so
            // entry i of one pairs with entry i of the other.
            ArrayList<String> arrayTurkish = helper.getData(table, "turk");
            ArrayList<String> arrayArab = helper.getData(table, "arab");

            // An index past the end shows an error message and falls back to the first row; for
            // example number 12 on a table of 10 rows displays row 0.
            if (number >= arrayTurkish.size()) {
                base.longMessage(getString(R.string.base_error));
                number = 0;
            }
            turkishSentence = arrayTurkish.get(number);
            arabSentence = arrayArab.get(number);
        }

        editTurkish = findViewById(R.id.open_turkish);
        editArab = findViewById(R.id.open_arab);
        btnNotifications = findViewById(R.id.open_notifications);

        editTurkish.setText(turkishSentence);
        editArab.setText(arabSentence);

        // Only widget mode hides the notifications toggle; the other modes keep it.
        if (sentencesMode.equals(WIDGET_MODE)) btnNotifications.setVisibility(View.GONE);

        // The init callback runs later and reads the speech field at that time, so it sets the
        // Turkish locale on whichever engine the field then holds.
        speech = new TextToSpeech(getApplicationContext(), initStatus -> {
            if (initStatus != TextToSpeech.ERROR) {
                speech.setLanguage(new Locale("tr", "TR"));
            } else base.shortMessage(getString(R.string.base_speech_error));
        });
        SharedPreferences prefs = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        // 0.8 is used when no speed has been stored yet.
        float speed = prefs.getFloat("Speech_Speed", 0.8f);
        speech.setSpeechRate(speed);

        // Sets the toggle's label and background from the stored notification state.
        notificationsButtonMode();

        //Initialize the ads
        MobileAds.initialize(this, initializationStatus -> {
            // A stored consent value outside 0 to 3 matches no case, so neither a banner nor an
            // interstitial is requested.
            switch (getAdMobEUConsentState()) {
                case 0:
                case 1:
                    createPersonalizedBannerAd();
                    createPersonalizedInterstitialAd();
                    break;
                case 2:
                case 3:
                    createNonPersonalizedBannerAd();
                    createNonPersonalizedInterstitialAd();
                    break;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops any sentence still being spoken as the screen closes.
        if (speech.isSpeaking()) speech.stop();
        SharedPreferences prefs = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        // The counter is read before replaceAdsNum advances it: stored 4 shows no ad and becomes
        // 5; the next press sees 5, shows an interstitial and stores 6.
        int i = prefs.getInt("Show Ad num", 1);
        if (i % 5 == 0) showInterstitialAd();
        replaceAdsNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // A new engine is built on every resume, replacing the one from onCreate or the last
        // resume, which is shut down first. This picks up a speed changed in the sound settings
        // screen.
        speech.shutdown();
        speech = new TextToSpeech(getApplicationContext(), initStatus -> {
            if (initStatus != TextToSpeech.ERROR) {
                speech.setLanguage(new Locale("tr", "TR"));
            } else base.shortMessage(getString(R.string.base_speech_error));
        });

        //Set the speech rate
        SharedPreferences prefs = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        float speed = prefs.getFloat("Speech_Speed", 0.8f);
        speech.setSpeechRate(speed);
        // Refreshes the toggle, since the notification settings screen may have changed
        // Notifications_State while this screen was paused.
        notificationsButtonMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only speaking is stopped here; the engine stays alive until onDestroy or the next
        // resume.
        if (speech.isSpeaking()) speech.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine of the last resume.
        speech.shutdown();
    }

    /**
     * Ads functions
     **/
    //Stored consent state: 0 and 1 load personalized ads, 2 and 3 non-personalized ads
    private int getAdMobEUConsentState() {
        SharedPreferences shared_database = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        // An absent key yields 0, so the personalized path is the default.
        return shared_database.getInt("EU Consent", 0);
    }

    /**
     * Advances the ad counter and wraps before 100: 98 becomes 99, 99 becomes 1. An absent key
     * reads as 0, so the first call stores 1.
     */
    private void replaceAdsNum() {
        SharedPreferences prefs = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        int i = prefs.getInt("Show Ad num", 0);
        i++;
        if (i >= 100) i = 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Show Ad num", i);
        editor.apply();
    }

    /**
     * npa set to "1" is the AdMob adapter extra that asks for non-personalized ads; only the
     * non-personalized request paths attach it.
     */
    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Personalized/Non Personalized Banner Ads
     **/
    private void createPersonalizedBannerAd() {
        AdView mAdView = findViewById(R.id.open_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Loads into the same banner view as the personalized method; the two differ only by the npa
     * extras.
     */
    private void createNonPersonalizedBannerAd() {
        AdView mAdView = findViewById(R.id.open_banner);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Personalized/Non Personalized InterstitialAd
     **/
    private void createPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAd(adRequest);
    }

    private void createNonPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadInterstitialAd(adRequest);
    }

    /**
     * The load is asynchronous, and the callbacks keep MyInterstitialAd in step with the ad's
     * life: set on load, cleared when shown or when loading fails.
     */
    private void loadInterstitialAd(AdRequest adRequest) {
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        MyInterstitialAd = interstitialAd;
                        Log.i(OPEN_ACTIVITY_TAG, "Interstitial ad is loaded");
                        MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                                // Each dismissal requests a fresh ad with the same consent choice
                                // as onCreate, so a later qualifying back press can find one
                                // ready.
                                switch (getAdMobEUConsentState()) {
                                    case 0:
                                    case 1:
                                        createPersonalizedInterstitialAd();
                                        break;
                                    case 2:
                                    case 3:
                                        createNonPersonalizedInterstitialAd();
                                        break;
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad shows, so a later showInterstitialAd
                                // cannot show the same ad again.
                                MyInterstitialAd = null;
                                Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad failed load");
                        Log.i(OPEN_ACTIVITY_TAG, loadAdError.getMessage());
                        MyInterstitialAd = null;
                    }
                });
    }

    /**
     * Does not wait for a load in progress; with no ad ready it logs and returns.
     */
    public void showInterstitialAd() {
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(this);
        } else {
            Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Open activity Functions
     **/
    private void notificationsButtonMode() {
        SharedPreferences shared_database = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        //Change the button text and background by the notifications state
        boolean isNotification = shared_database.getBoolean("Notifications_State", false);
        if (isNotification) {
            btnNotifications.setText(R.string.open_stop_notifications);
            btnNotifications.setBackgroundResource(R.drawable.design_button_one);
        } else {
            btnNotifications.setText(R.string.settings_notifications);
            btnNotifications.setBackgroundResource(R.drawable.design_button_two);
        }
    }

    /**
     * Acts as a toggle. When notifications are on, it cancels the alarm and clears the stored
     * flags; when off, it only opens the notification settings screen.
     */
    public void openNotifications(View view) {
        SharedPreferences shared_database = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        boolean isNotification = shared_database.getBoolean("Notifications_State", false);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(getApplicationContext(), ReceiverNotification.class);
        if (isNotification) {
            // AlarmManager.cancel removes only alarms whose PendingIntent matches this one, so the
            // ReceiverNotification target and request code 0 must match those used when the alarm
            // was set.
            PendingIntent intentService = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.cancel(intentService);
            // The four interval flags and the sound flag are cleared together with
            // Notifications_State.
            SharedPreferences.Editor editor = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE).edit();
            editor.putBoolean("Notifications_State", false);
            editor.putBoolean("Notification_One_Hour", false);
            editor.putBoolean("Notification_Six_Hour", false);
            editor.putBoolean("Notification_Twelve_Hour", false);
            editor.putBoolean("Notification_Per_Day", false);
            editor.putBoolean("Notifications_Sound", false);
            editor.apply();
            Toast.makeText(this, getString(R.string.notifications_stop_done), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, DNotificationSettingsActivity.class);
            startActivity(intent);
        }
        // In the off branch the state is still unchanged at this point; onResume refreshes the
        // toggle again on return from the settings screen.
        notificationsButtonMode();
    }

    public void openSpeech(@SuppressWarnings("unused") View view) {
        // Only the Turkish text is spoken, and QUEUE_FLUSH drops anything still queued.
        if (speech.isSpeaking()) speech.stop();
        String turkish = editTurkish.getText().toString();
        speech.speak(turkish, TextToSpeech.QUEUE_FLUSH, null, "tr");
    }

    public void openSoundSettings(@SuppressWarnings("unused") View view) {
        Intent intent = new Intent(this, ESoundSettingsActivity.class);
        startActivity(intent);
    }

    public void openCopy(@SuppressWarnings("unused") View view) {
        // The interstitial is attempted before the connectivity check, so it can show even when
        // the copy is refused.
        showInterstitialAd();
        // Copying depends on base.isConnected; without a connection a long message is shown and
        // nothing reaches the clipboard.
        if (base.isConnected()) {
            // Text layout: Turkish line, Arabic line, a blank line, the divider, two share lines
            // and the app link; openShare builds the same text.
            String text = editTurkish.getText().toString() + "\n" + editArab.getText().toString() +
                    "\n\n" + getString(R.string.base_divider) + "\n" +
                    getString(R.string.main_share_text_1) + "\n" +
                    getString(R.string.main_share_text_2) + "\n" +
                    getString(R.string.app_link);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.app_name), text);
            Objects.requireNonNull(clipboard).setPrimaryClip(clip);
            base.shortMessage(getString(R.string.base_copy_done));
        } else base.longMessage(getResources().getString(R.string.base_net));
    }

    public void openShare(@SuppressWarnings("unused") View view) {
        if (base.isConnected()) {
            // Unlike openCopy, the ad here is attempted only after the connection check passes.
            showInterstitialAd();
            String share = editTurkish.getText().toString() + "\n" + editArab.getText().toString() +
                    "\n\n" + getString(R.string.base_divider) + "\n" +
                    getString(R.string.main_share_text_1) + "\n" +
                    getString(R.string.main_share_text_2) + "\n" +
                    getString(R.string.app_link);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, share);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.main_share_by)));
        } else base.longMessage(getResources().getString(R.string.base_net));
    }

    public void openClose(@SuppressWarnings("unused") View view) {
        // Sends the close button through onBackPressed, so it stops speech and advances the ad
        // counter just as the back key does.
        onBackPressed();
    }
}
