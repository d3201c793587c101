/*
 * Shows one lesson's title and text, reads it aloud in Turkish, copies it with a share footer, and
 * shows ads. onCreate takes the title, section name and row position from the intent. For
 * "S_Story" it looks up the Turkish title and both texts by the Arabic title; for other sections
 * it fetches one description by the "titles" column. A TextToSpeech engine is rebuilt on each
 * resume, stopped on back and stop, and shut down in onDestroy. An interstitial is loaded at
 * start, reloaded after each dismissal, and shown on back for every fifth position and on each
 * story copy.
 */
package com.elviren.learnturkish;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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
import java.util.Locale;
import java.util.Objects;

public class NReedActivity extends AppCompatActivity {

    private static final String REED_ACTIVITY_TAG = "REED_TAG";
    private static final String DOUBLE_SQLITE_DESCRIPTION = "description";
    private static final String DOUBLE_SQLITE_DESCRIPTION_AR = "description_ar";
    private static final String DOUBLE_SQLITE_DESCRIPTION_TR = "description_tr";
    /**
     * Set by the load callback and cleared once the ad is shown or a load fails;
     * showInterstitialAd checks it for null before showing.
     */
    private InterstitialAd MyInterstitialAd;

    private String extra_section;
    /**
     * Replaced in onCreate by the list position from the intent. getInt returns 0 when the extra
     * is absent, and 0 also counts as a multiple of five.
     */
    private int ads_num = 1;

    /**
     * Replaced on each onResume; whichever engine the field holds when the activity is destroyed
     * is shut down there.
     */
    private TextToSpeech speech;
    /**
     * Used for the toast messages and for the connection check in reedCopy.
     */
    private ZipBaseClass base;

    private TextView title, descriptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.n_reed_activity);

        //Get the question or the title and the section name
        String extra_title = Objects.requireNonNull(getIntent().getExtras()).getString(MSectionsDoubleActivity.DOUBLE_EXTRA_TITLE);
        extra_section = getIntent().getExtras().getString("SECTION_NAME");
        // Positions 0, 5, 10 and so on make onBackPressed show an interstitial; position 3 does
        // not.
        ads_num = Objects.requireNonNull(getIntent().getExtras()).getInt("Extra Ads Num");

        title = findViewById(R.id.reed_title);
        descriptions = findViewById(R.id.reed_description);
        Button btn_back = findViewById(R.id.reed_back);
        LinearLayout storyLayout = findViewById(R.id.reed_story_layout);

        base = new ZipBaseClass(getApplicationContext());

        //create a database
        ZipDataBaseHelper my_n_dataBase = new ZipDataBaseHelper(getApplicationContext());
        try {
            // createDatabase must run before the getOne lookups below; an IOException is only
            // printed, and the lookups still run.
            my_n_dataBase.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The init listener runs asynchronously. Only there is the Turkish locale set, and an
        // ERROR status just shows a toast.
        speech = new TextToSpeech(getApplicationContext(), status -> {
            if (status != TextToSpeech.ERROR) {
                speech.setLanguage(new Locale("tr", "TR"));
            } else {
                base.shortMessage(getString(R.string.base_speech_error));
            }
        });
        SharedPreferences share = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        // The rate is applied right after construction, before init completes, and defaults to 0.8
        // when no speed has been saved.
        speech.setSpeechRate(share.getFloat("Speech_Speed", 0.8F));

        //Get the description from database according to the title/question's name
        //If the lesson is grammar get all of the description and then show it on the textView
        //If the lesson is story then get the Turkish and Arabic title and description
        String description;
        // Only "S_Story" uses the bilingual layout; any other section, grammar included, takes the
        // single-description branch.
        if (extra_section.equals("S_Story")) {
            btn_back.setVisibility(View.GONE);
            storyLayout.setVisibility(View.VISIBLE);
            // All three story lookups match the row whose "titles_ar" equals the Arabic title sent
            // by the list screen.
            String description_ar = my_n_dataBase.getOne(extra_section, DOUBLE_SQLITE_DESCRIPTION_AR, "titles_ar", extra_title);
            String description_tr = my_n_dataBase.getOne(extra_section, DOUBLE_SQLITE_DESCRIPTION_TR, "titles_ar", extra_title);
            String title_tr = my_n_dataBase.getOne(extra_section, "titles_tr", "titles_ar", extra_title);
            // The label becomes the Turkish title above the Arabic one, the same order the list
            // buttons use. The description below follows the same Turkish-then-Arabic order.
            extra_title = title_tr + "\n" + extra_title;
            title.setText(extra_title);

            description = description_tr + "\n" + description_ar;
            descriptions.setText(description);

        } else {
            btn_back.setVisibility(View.VISIBLE);
            storyLayout.setVisibility(View.GONE);
            // Non-story sections look up "description" by the "titles" column, so the incoming
            // title must equal the stored value exactly.
            description = my_n_dataBase.getOne(extra_section, DOUBLE_SQLITE_DESCRIPTION, "titles", extra_title);

            title.setText(extra_title);
            descriptions.setText(description);
        }


        //google ads
        MobileAds.initialize(this, initializationStatus -> {
            //0 and 1 allow personalized ads, 2 and 3 only non-personalized ads
            switch (getAdMobEUConsentState()) {
                // Consent 0 or 1 sends plain requests, and 2 or 3 add the non-personalized extra;
                // other values load no ad. Here the interstitial is loaded on every visit,
                // whatever the position.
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
        // Stops any speech in progress so it does not keep playing after the screen is left.
        if (speech.isSpeaking()) {
            speech.stop();
        }
        // Only the position-based counter is checked; nothing here reads or writes the shared
        // "Show Ad num" preference.
        if (ads_num % 5 == 0) {
            showInterstitialAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Rebuilt on every resume so a rate changed in ESoundSettingsActivity (opened by
        // reedSound) applies on return. The engine it replaces is shut down first.
        speech.shutdown();
        speech = new TextToSpeech(getApplicationContext(), status -> {
            if (status != TextToSpeech.ERROR) {
                speech.setLanguage(new Locale("tr", "TR"));
            } else {
                base.shortMessage(getString(R.string.base_speech_error));
            }
        });
        SharedPreferences share = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        speech.setSpeechRate(share.getFloat("Speech_Speed", 0.8F));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only stops playback. The engine stays alive until the next onResume shuts it down and
        // builds a new one.
        if (speech.isSpeaking()) {
            speech.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine of the last resume.
        speech.shutdown();
    }

    //check the EU Consent
    private int getAdMobEUConsentState() {
        SharedPreferences share = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        // Defaults to 0, which the switches treat as consent to personalized ads.
        return share.getInt("EU Consent", 0);
    }

    private Bundle getBundleAds() {
        Bundle extra_ad = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalized ads.
        extra_ad.putString("npa", "1");
        return extra_ad;
    }

    private void createPersonalizedBannerAd() {
        AdView adView = findViewById(R.id.reed_banner);
        AdRequest ad_request = new AdRequest.Builder().build();
        adView.loadAd(ad_request);
    }

    //Show the non-personalized ads when the user did not allow personalized ads
    private void createNonPersonalizedBannerAd() {
        AdView adView = findViewById(R.id.reed_banner);
        AdRequest ad_request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        adView.loadAd(ad_request);
    }

    private void createPersonalizedInterstitialAd() {
        AdRequest ad_request = new AdRequest.Builder().build();
        loadInterstitialAd(ad_request);
    }

    //Show the non-personalized ads when the user did not allow personalized ads
    private void createNonPersonalizedInterstitialAd() {
        AdRequest ad_request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadInterstitialAd(ad_request);
    }

    //load an interstitial ad, reload it again after it is dismissed.
    private void loadInterstitialAd(AdRequest adRequest) {
        // Loading is asynchronous; until onAdLoaded fires, showInterstitialAd finds the field null
        // and only logs.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The MyInterstitialAd reference will be null until
                // an ad is loaded.
                MyInterstitialAd = interstitialAd;
                Log.i(REED_ACTIVITY_TAG, "Interstitial ad is loaded");
                MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d(REED_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                        // After each dismissal a fresh ad is requested under the current consent,
                        // so a later back press or copy can show another one.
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
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d(REED_ACTIVITY_TAG, "Interstitial ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        MyInterstitialAd = null;
                        // The field is cleared as soon as the ad shows, so the same ad cannot be
                        // shown twice; a replacement starts loading only on dismissal.
                        Log.d(REED_ACTIVITY_TAG, "Interstitial ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(REED_ACTIVITY_TAG, "Interstitial ad failed load");
                Log.i(REED_ACTIVITY_TAG, loadAdError.getMessage());
                // No retry follows a failed load, so the field stays null and no further load
                // starts until the activity is created again.
                MyInterstitialAd = null;
            }
        });
    }

    public void showInterstitialAd() {
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(this);
        } else {
            Log.d(REED_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    public void reedBack(View view) {
        onBackPressed();
    }

    /**
     * Does nothing outside "S_Story". Otherwise it stops any current speech and queues the whole
     * description text, Turkish and Arabic lines together, with QUEUE_FLUSH under utterance id
     * "tr".
     */
    public void reedSpeech(View view) {
        //let the app read the Turkish text if the list from story
        if (extra_section.equals("S_Story")) {
            if (speech.isSpeaking()) {
                speech.stop();
            }
            String spoke = descriptions.getText().toString();
            speech.speak(spoke, TextToSpeech.QUEUE_FLUSH, null, "tr");
        }
    }

    public void reedCopy(View view) {
        //copy the whole text if the list from story
        if (extra_section.equals("S_Story")) {
            // Showing the interstitial is tried on every copy, before the connection check, so an
            // ad can appear even when the copy is refused.
            showInterstitialAd();
            if (base.isConnected()) {
                // The clipboard text is the title, the description, a blank line, the divider, two
                // share lines and the app link, each on its own line.
                String share_result = title.getText().toString() + "\n";
                share_result += descriptions.getText().toString() + "\n\n";
                share_result += getString(R.string.base_divider) + "\n";
                share_result += getString(R.string.main_share_text_1) + "\n";
                share_result += getString(R.string.main_share_text_2) + "\n";
                share_result += getString(R.string.app_link);

                //Copy the note.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.app_name), share_result);
                clipboard.setPrimaryClip(clip);
                base.shortMessage(getString(R.string.base_copy_done));

            } else {
                // With no connection nothing is copied and a longer message is shown instead.
                base.longMessage(getResources().getString(R.string.base_net));
            }
        }
    }

    public void reedSound(View view) {
        // Opens the sound settings screen; coming back runs onResume, which reads "Speech_Speed"
        // again.
        Intent sound_activity = new Intent(this, ESoundSettingsActivity.class);
        startActivity(sound_activity);
    }
}
