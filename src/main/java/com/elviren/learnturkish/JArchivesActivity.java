/*
 * Displays the bundled asset archives.txt as plain text under a toolbar with an up button, and
 * runs an ad cycle driven by two ints in the LearnTurkishDatabase preferences. After the Mobile
 * Ads SDK finishes initializing, the stored "EU Consent" value chooses plain or "npa" requests: a
 * banner is loaded, and when the "Show Ad num" counter is a multiple of 5 an interstitial is
 * preloaded into MyInterstitialAd. Leaving by back press either shows that interstitial or
 * advances the counter. When the interstitial is shown, its callback advances the counter instead.
 */
package com.elviren.learnturkish;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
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
import java.io.InputStream;
import java.util.Objects;

public class JArchivesActivity extends AppCompatActivity {

    private static final String ARCHIVES_ACTIVITY_TAG = "ARCHIVES_TAG";
    /**
     * Null until onAdLoaded stores a loaded ad; reset to null once the ad is shown or a load
     * fails, so a shown ad is not offered again.
     */
    private InterstitialAd MyInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky immersive mode with the navigation bar hidden; onResume sets the same flags again
        // each time the screen comes back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.j_archives_activity);

        Toolbar toolbar = findViewById(R.id.archives_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is expected to be
        // non-null here; requireNonNull throws if it is not.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.main_archives));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textView = findViewById(R.id.archives_archives);

        // The buffer is sized from available() and filled with a single read, so the file is
        // loaded whole into memory and decoded with the platform default charset; the read count
        // is logged.
        try{
            // Get the asset file as a stream
            InputStream stream = getAssets().open("archives.txt");
            // Create a buffer with the correct size
            byte[] buffer = new byte[stream.available()];

            // Read into the buffer the full text.
            int result = stream.read(buffer);
            // Close the stream
            stream.close();
            // Set the text
            textView.setText(new String(buffer));
            Log.d(ARCHIVES_ACTIVITY_TAG, String.valueOf(result));
        } catch (IOException e){
            // On an I/O failure the TextView keeps whatever text the layout gave it, and the ad
            // setup below still runs.
            e.printStackTrace();
        }

        // Ad requests are made only inside this callback, after the SDK reports initialization, so
        // the counter and consent are read at that moment.
        MobileAds.initialize(this, initializationStatus -> {
            SharedPreferences prefs = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE);
            // An unset counter reads as 1, which is not a multiple of 5, so no interstitial is
            // preloaded on a first visit.
            int showAdNum = prefs.getInt("Show Ad num", 1);
            // Only stored values 0 to 3 are handled; any other value loads neither a banner nor an
            // interstitial.
            switch (getAdMobEUConsentState()){
                case 0, 1 -> {
                    createPersonalizedBannerAd();
                    // The interstitial is preloaded only on the visits where onBackPressed will
                    // try to show it, e.g. counter 10 gives 10 % 5 == 0.
                    if(showAdNum % 5 == 0) {
                        createPersonalizedInterstitialAd();
                    }
                }
                case 2, 3 -> {
                    createNonPersonalizedBannerAd();
                    if(showAdNum % 5 == 0) {
                        createNonPersonalizedInterstitialAd();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        SharedPreferences sharedPreferences = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE);
        // With counter 15 the preloaded ad is shown and its callback advances the count; with 14
        // no ad is tried and the count becomes 15 here.
        if(sharedPreferences.getInt("Show Ad num", 1) % 5 == 0) {
            showInterstitialAd();
        } else {
            replaceAdsNum();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private int getAdMobEUConsentState() {
        SharedPreferences sharedPreferences = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("EU Consent", 0);
    }

    private void replaceAdsNum() {
        SharedPreferences sharedPreferences = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE);
        // An unset counter reads as 0 here, so the first call stores 1; at 99 the increment gives
        // 100, which wraps to 1, so stored values stay in 1..99.
        int number = sharedPreferences.getInt("Show Ad num", 0);
        number++;

        if (number >= 100) {
            number = 1;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("Show Ad num", number);
        editor.apply();
    }

    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        // The AdMob adapter reads "npa" = "1" as a request for non-personalized ads; both
        // non-personalized builders attach this bundle.
        extras.putString("npa", "1");
        return extras;
    }

    private void createPersonalizedBannerAd() {
        AdView adView = findViewById(R.id.archives_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void createNonPersonalizedBannerAd() {
        AdView adView = findViewById(R.id.archives_banner);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        adView.loadAd(adRequest);
    }

    private void createPersonalizedInterstitialAd() {
        // Build the request and load the interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAdForOne(adRequest);
    }

    private void createNonPersonalizedInterstitialAd() {
        // Build the request and load the interstitial ad.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadInterstitialAdForOne(adRequest);
    }

    private void loadInterstitialAdForOne(AdRequest adRequest) {
        // Loading is asynchronous; the ad unit id comes from a string resource, and until
        // onAdLoaded runs, MyInterstitialAd stays null and showInterstitialAd only logs.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The MyInterstitialAd reference will be null until an ad is loaded.
                        MyInterstitialAd = interstitialAd;
                        Log.i(ARCHIVES_ACTIVITY_TAG, "Interstitial ad is loaded");
                        MyInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d(ARCHIVES_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d(ARCHIVES_ACTIVITY_TAG, "Interstitial ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        MyInterstitialAd = null;
                                        // The counter moves on here rather than in onBackPressed,
                                        // which skips replaceAdsNum on a multiple of 5.
                                        replaceAdsNum();
                                        Log.d(ARCHIVES_ACTIVITY_TAG, "Interstitial ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(ARCHIVES_ACTIVITY_TAG, "Interstitial ad failed load");
                        Log.i(ARCHIVES_ACTIVITY_TAG, loadAdError.getMessage());
                        // Clearing the field makes a later back press log "not ready" instead of
                        // showing a stale ad; the counter is left as it is.
                        MyInterstitialAd = null;
                    }
                });
    }

    public void showInterstitialAd() {
        // If the ad has not finished loading, nothing is shown and the counter is not advanced, so
        // it stays on the multiple of 5.
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(JArchivesActivity.this);
        } else {
            Log.d(ARCHIVES_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /**
     * The View parameter gives this the signature Android needs for a layout onClick handler; it
     * routes through onBackPressed so the same ad counting applies.
     */
    public void archivesBack(View view) {
        onBackPressed();
    }

}
