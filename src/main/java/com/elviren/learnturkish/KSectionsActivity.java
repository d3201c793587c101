/*
 * Lists the entries of one archive as buttons and opens LSentencesActivity for the entry tapped.
 * The section name from the launch intent, with "_Archive" appended, names the table that
 * ZipDataBaseHelper reads; its "titles" and "sections" values give the button labels and the table
 * names handed on, matched by position. After the Mobile Ads SDK initializes, the stored "EU
 * Consent" value chooses plain or "npa" requests for a banner and, when the shared "Show Ad num"
 * counter is a multiple of 5, a preloaded interstitial. Back press either shows that interstitial,
 * whose shown callback advances the counter, or advances the counter directly.
 */
package com.elviren.learnturkish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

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
import java.util.ArrayList;
import java.util.Objects;

public class KSectionsActivity extends AppCompatActivity {

    public static final String EXTRA_SQLITE_SECTIONS = "sections";
    public static final String EXTRA_SQLITE_TITLES = "titles";
    public static final String EXTRA_SQLITE_SECTION = "SECTION_NAME";
    public static final String EXTRA_SQLITE_TABLE_NAME = "TABLE_NAME";
    public static final String EXTRA_ADS_NUM = "Extra Ads Num";
    /**
     * Suffix appended to the incoming section name, e.g. section "X" reads table "X_Archive".
     */
    private static final String EXTRA_SQLITE_ARCHIVE = "_Archive";
    private static final String SECTIONS_ACTIVITY_TAG = "SECTIONS_TAG";
    /**
     * Table names in the same order as the titles given to the adapter; the click handler looks up
     * the entry at the tapped row's position.
     */
    private ArrayList<String> tablesArray;
    /**
     * Null until an interstitial loads; cleared when it is shown or a load fails, so
     * showInterstitialAd shows each loaded ad at most once.
     */
    private InterstitialAd MyInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.k_sections_activity);

        Bundle bundle = getIntent().getExtras();
        // requireNonNull throws if the activity is started without extras; a missing SECTION_NAME
        // extra would give the string "null_Archive".
        String sectionName = Objects.requireNonNull(bundle).getString(EXTRA_SQLITE_SECTION) + EXTRA_SQLITE_ARCHIVE;

        ListView lv = findViewById(R.id.sections_list);

        ZipDataBaseHelper myDbHelper = new ZipDataBaseHelper(getApplicationContext());

        try {
            // A failure while preparing the database is only printed; the queries below still run.
            myDbHelper.createDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Both lists are read from the same table and are used by index, so they must have the
        // same length and order for each button to open its own table.
        ArrayList<String> tableTitles = myDbHelper.getFullData(sectionName, EXTRA_SQLITE_TITLES);
        tablesArray = myDbHelper.getFullData(sectionName, EXTRA_SQLITE_SECTIONS);

        // The adapter gets only the titles; table names are read from the outer tablesArray field
        // inside the click handler.
        MySectionsAdapter adapter = new MySectionsAdapter(tableTitles);
        lv.setAdapter(adapter);

        MobileAds.initialize(this, initializationStatus -> {
            SharedPreferences prefs = getSharedPreferences("LearnTurkishDatabase", Context.MODE_PRIVATE);
            // An unset counter reads as 1, so no interstitial is preloaded on a first visit.
            int showAdNum = prefs.getInt("Show Ad num", 1);
            // Values 0 and 1 give plain requests, 2 and 3 add the "npa" extra, and any other
            // stored value loads no ad at all.
            switch (getAdMobEUConsentState()){
                case 0, 1 -> {
                    createPersonalizedBannerAd();
                    // The interstitial is preloaded only when the counter is a multiple of 5, the
                    // same test onBackPressed uses to decide whether to show it.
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
        // On a multiple of 5 the counter is not advanced here. It moves on in
        // onAdShowedFullScreenContent, once the ad has been shown.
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
        // An unset counter reads as 0 here, so the first call stores 1.
        int number = sharedPreferences.getInt("Show Ad num", 0);
        number++;

        // Wraps the counter so stored values stay in 1..99, e.g. 99 becomes 100 and is reset to 1,
        // so after 95 the next interstitial comes at 5.
        if (number >= 100) {
            number = 1;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("Show Ad num", number);
        editor.apply();
    }

    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        // The AdMob adapter reads "npa" = "1" as a request for non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }

    private void createPersonalizedBannerAd() {
        AdView adView = findViewById(R.id.sections_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void createNonPersonalizedBannerAd() {
        AdView adView = findViewById(R.id.sections_banner);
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
        // Loads asynchronously with the ad unit id from string resources; showInterstitialAd logs
        // "not ready" until onAdLoaded stores the ad.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The MyInterstitialAd reference will be null until an ad is loaded.
                        MyInterstitialAd = interstitialAd;
                        Log.i(SECTIONS_ACTIVITY_TAG, "Interstitial ad is loaded");
                        MyInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d(SECTIONS_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d(SECTIONS_ACTIVITY_TAG, "Interstitial ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        MyInterstitialAd = null;
                                        // Advances the counter that onBackPressed left unchanged
                                        // because it was a multiple of 5.
                                        replaceAdsNum();
                                        Log.d(SECTIONS_ACTIVITY_TAG, "Interstitial ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(SECTIONS_ACTIVITY_TAG, "Interstitial ad failed load");
                        Log.i(SECTIONS_ACTIVITY_TAG, loadAdError.getMessage());
                        // The counter is not advanced on a failed load, so it stays on the
                        // multiple of 5 for the next visit.
                        MyInterstitialAd = null;
                    }
                });
    }

    public void showInterstitialAd() {
        // Without a loaded ad nothing is shown and the counter keeps its value.
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(KSectionsActivity.this);
        } else {
            Log.d(SECTIONS_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /**
     * The View parameter gives this the onClick handler signature; it goes through onBackPressed
     * so the ad counter is handled the same way as a hardware back press.
     */
    public void sectionsBack(View view) {
        onBackPressed();
    }

    /**
     * Inner class so its click handler can read tablesArray and start activities from this
     * activity.
     */
    private class MySectionsAdapter extends BaseAdapter {

        private final ArrayList<String> array_titles;

        MySectionsAdapter(ArrayList<String> array_titles) {
            this.array_titles = array_titles;
        }

        @Override
        public int getCount() {
            // One button row per title; an empty title list shows an empty list.
            return array_titles.size();
        }

        @Override
        public Object getItem(int position) {
            return array_titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows carry no other key.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing the passed view, and null
            // parent is used so the row is not attached.
            view = getLayoutInflater().inflate(R.layout.private_design_section, null);
            Button button = view.findViewById(R.id.design_section_button);
            button.setText(array_titles.get(position));

            button.setOnClickListener(v -> {
                Intent intent = new Intent(getApplicationContext(), LSentencesActivity.class);
                // Passes the table name at the same position as this row's title.
                intent.putExtra(EXTRA_SQLITE_TABLE_NAME, tablesArray.get(position));
                // The row's position is also sent under "Extra Ads Num".
                intent.putExtra(EXTRA_ADS_NUM, position);
                startActivity(intent);
            });

            return view;
        }
    }

}
