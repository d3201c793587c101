/*
 * Lists the lesson titles of one section and opens a reading screen for the tapped title, while
 * also loading banner and interstitial ads. onCreate reads the section name from the intent,
 * prepares the database and picks an adapter: "S_Grammar" gets a single-language list, and every
 * other section gets paired Arabic and Turkish titles. Both adapters start NReedActivity with the
 * title, the section name and the row position. A counter saved as "Show Ad num" in the
 * "LearnTurkishDatabase" preferences decides, on every multiple of five, whether an interstitial
 * is loaded at start and shown on back.
 */
package com.elviren.learnturkish;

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

public class MSectionsDoubleActivity extends AppCompatActivity {

    private static final String SECTIONS_DOUBLE_ACTIVITY_TAG = "SECTIONS_DOUBLE_TAG";
    public static final String DOUBLE_EXTRA_TITLE = "DOUBLE_EXTRA_TITLE";
    /**
     * Holds the loaded interstitial between its load callback and showInterstitialAd; it stays
     * null until a load succeeds and is cleared again once the ad is shown or a load fails.
     */
    private InterstitialAd MyInterstitialAd;
    /**
     * Table name taken from the intent; it is used for the database queries and passed on to each
     * reading screen.
     */
    private String sectionName;

    /**
     * Column names read from the section table to build the paired title list.
     */
    public static final String DOUBLE_SQLITE_TITLES_AR = "titles_ar";
    public static final String DOUBLE_SQLITE_TITLES_TR = "titles_tr";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.m_sections_double_activity);

        //get the category name and create the list of titles
        sectionName = Objects.requireNonNull(getIntent().getExtras()).getString("SECTION_NAME");
        ListView sections_double_list = findViewById(R.id.sections_double_list);
        // createDatabase must run before any getFullData or getData query below; an IOException is
        // only printed, and the queries still run.
        ZipDataBaseHelper my_double_dataBase = new ZipDataBaseHelper(getApplicationContext());

        //important method to create a database
        try {
            my_double_dataBase.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //if the lesson is story
        if (!sectionName.equals("S_Grammar")) {
            //get the Arabic titles and the Turkish titles from the section table and put them inside array lists
            ArrayList<String> list_titles_ar = my_double_dataBase.getFullData(sectionName, DOUBLE_SQLITE_TITLES_AR);
            // Both lists come from the same table. MyStoryAdapter counts rows from the Arabic list
            // and reads the Turkish list at the same index, so the Turkish list needs at least as
            // many entries.
            ArrayList<String> list_titles_tr = my_double_dataBase.getFullData(sectionName, DOUBLE_SQLITE_TITLES_TR);

            //put an array of strings inside an Adapter , then show the titles
            sections_double_list.setAdapter(new MyStoryAdapter(list_titles_ar, list_titles_tr));
        } else {
            //if the lesson is grammar then get ONLY the titles because they would be shown in English
            ArrayList<String> list_titles = my_double_dataBase.getData(sectionName, "titles");
            // Grammar rows come from the single "titles" column, so each button shows one line and
            // passes that same text on as the title.
            sections_double_list.setAdapter(new MyGrammarAdapter(list_titles));
        }

        //google ads
        MobileAds.initialize(this, initializationStatus -> {
            // The counter defaults to 1 here, so on a fresh install 1 % 5 is not zero and no
            // interstitial is loaded.
            SharedPreferences share = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
            int ads_num = share.getInt("Show Ad num", 1);
            //0 and 1 allow personalized ads, 2 and 3 only non-personalized ads
            switch (getAdMobEUConsentState()) {
                // Consent 0 or 1 sends plain requests, and 2 or 3 add the non-personalized extra.
                // Any other stored value matches no case and loads neither a banner nor an
                // interstitial.
                case 0:
                case 1:
                    createPersonalizedBannerAd();
                    // The interstitial is loaded only when the counter is a multiple of five, such
                    // as 5, 10 or 95. onBackPressed checks the same counter, so the ad it shows is
                    // the one preloaded here.
                    if (ads_num % 5 == 0) {
                        createPersonalizedInterstitialAd();
                    }
                    break;
                case 2:
                case 3:
                    createNonPersonalizedBannerAd();
                    if (ads_num % 5 == 0) {
                        createNonPersonalizedInterstitialAd();
                    }

                    break;
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences share = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        int ads_num = share.getInt("Show Ad num", 1);
        // On a multiple of five the preloaded ad is shown, and the counter moves on only from
        // onAdShowedFullScreenContent. If no ad has loaded, the counter stays where it is, so the
        // next visit tries again. On any other value the counter advances right away; for example,
        // 4 becomes 5.
        if (ads_num % 5 == 0) {
            showInterstitialAd();
        } else {
            replaceAdsNum();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the same immersive flags as onCreate each time the screen returns to the front.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    //check the EU Consent
    private int getAdMobEUConsentState() {
        SharedPreferences share = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        // Defaults to 0, which the switch in onCreate treats as allowing personalized requests.
        return share.getInt("EU Consent", 0);
    }

    private void replaceAdsNum() {
        SharedPreferences share = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        // Reads with a default of 0, adds one and wraps at 100, so 99 becomes 1 rather than 100.
        // Every value written stays within 1..99.
        int ads_num = share.getInt("Show Ad num", 0);
        ads_num++;
        if (ads_num >= 100) {
            ads_num = 1;
        }
        SharedPreferences.Editor edit = share.edit();
        edit.putInt("Show Ad num", ads_num);
        // apply writes to disk asynchronously but updates the in-memory value at once, so a read
        // right after sees the new count.
        edit.apply();
    }

    private Bundle getBundleAds() {
        Bundle extra_ad = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalized ads; both non-personalized
        // builders attach this bundle.
        extra_ad.putString("npa", "1");
        return extra_ad;
    }

    private void createPersonalizedBannerAd() {
        AdView adView = findViewById(R.id.sections_double_banner);
        AdRequest ad_request = new AdRequest.Builder().build();
        adView.loadAd(ad_request);
    }

    //Show the non-personalized ads when the user did not allow personalized ads
    private void createNonPersonalizedBannerAd() {
        AdView adView = findViewById(R.id.sections_double_banner);
        AdRequest ad_request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        adView.loadAd(ad_request);
    }


    private void createPersonalizedInterstitialAd() {
        AdRequest ad_request = new AdRequest.Builder().build();
        loadInterstitialAdForOne(ad_request);
    }

    //Show the non-personalized ads when the user did not allow personalized ads
    private void createNonPersonalizedInterstitialAd() {
        AdRequest ad_request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadInterstitialAdForOne(ad_request);
    }

    //load an interstitial ad, show it when the user press on the back button.
    private void loadInterstitialAdForOne(AdRequest adRequest) {
        // Loading is asynchronous. The result arrives in one of the two callbacks below, and until
        // onAdLoaded fires, showInterstitialAd finds the field null.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The MyInterstitialAd reference will be null until
                // an ad is loaded.
                MyInterstitialAd = interstitialAd;
                Log.i(SECTIONS_DOUBLE_ACTIVITY_TAG, "Interstitial ad is loaded");
                MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d(SECTIONS_DOUBLE_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d(SECTIONS_DOUBLE_ACTIVITY_TAG, "Interstitial ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        MyInterstitialAd = null;
                        // The counter advances here only after an ad has been shown. This moves it
                        // off the multiple of five, so the next visit loads no interstitial; this
                        // ad is not reloaded.
                        replaceAdsNum();
                        Log.d(SECTIONS_DOUBLE_ACTIVITY_TAG, "Interstitial ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(SECTIONS_DOUBLE_ACTIVITY_TAG, "Interstitial ad failed load");
                Log.i(SECTIONS_DOUBLE_ACTIVITY_TAG, loadAdError.getMessage());
                // A failed load leaves the field null, so a later back press only logs that no ad
                // is ready.
                MyInterstitialAd = null;
            }
        });
    }

    public void showInterstitialAd() {
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(this);
        } else {
            Log.d(SECTIONS_DOUBLE_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }


    /**
     * Sends the on-screen back button through onBackPressed, so it gets the same counter and ad
     * handling as the system back key.
     */
    public void sectionsDoubleBack(View view) {
        onBackPressed();
    }

    /**
     * Adapter for the paired list. Rows are counted from the Arabic titles, and each label shows
     * the Turkish title above the Arabic one.
     */
    private class MyStoryAdapter extends BaseAdapter {
        private final ArrayList<String> array_titles_ar;
        private final ArrayList<String> array_titles_tr;

        MyStoryAdapter(ArrayList<String> list_ar, ArrayList<String> list_tr) {
            array_titles_ar = list_ar;
            array_titles_tr = list_tr;
        }

        @Override
        public int getCount() {
            return array_titles_ar.size();
        }

        @Override
        public Object getItem(int position) {
            return array_titles_ar.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call and the passed-in view is not reused, so each
            // row gets its own button and listener.
            view = getLayoutInflater().inflate(R.layout.private_design_section_double, null);
            Button btn_double = view.findViewById(R.id.design_section_double_button);
            String Btn_title = array_titles_tr.get(position) + "\n" + array_titles_ar.get(position);
            btn_double.setText(Btn_title);
            btn_double.setOnClickListener(v -> {
                Intent next_activity = new Intent(getApplicationContext(), NReedActivity.class);
                // The Arabic title goes out as the title extra. The row position goes out as
                // "Extra Ads Num", which NReedActivity reads as its ad counter.
                next_activity.putExtra(DOUBLE_EXTRA_TITLE, array_titles_ar.get(position));
                next_activity.putExtra("SECTION_NAME", sectionName);
                next_activity.putExtra("Extra Ads Num", position);
                startActivity(next_activity);
            });
            return view;
        }
    }


    /**
     * Adapter for the grammar list: one title per row, sent unchanged as the title extra.
     */
    private class MyGrammarAdapter extends BaseAdapter {

        private final ArrayList<String> array_titles;

        MyGrammarAdapter(ArrayList<String> list_titles) {
            array_titles = list_titles;
        }

        @Override
        public int getCount() {
            return array_titles.size();
        }

        @Override
        public Object getItem(int position) {
            return array_titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            view = getLayoutInflater().inflate(R.layout.private_design_section_double, null);
            Button btn_double = view.findViewById(R.id.design_section_double_button);
            btn_double.setText(array_titles.get(position));
            btn_double.setOnClickListener(v -> {
                Intent next_activity = new Intent(getApplicationContext(), NReedActivity.class);
                next_activity.putExtra(DOUBLE_EXTRA_TITLE, array_titles.get(position));
                next_activity.putExtra("SECTION_NAME", sectionName);
                next_activity.putExtra("Extra Ads Num", position);
                startActivity(next_activity);
            });
            return view;
        }
    }
}
