/*
 * Shows a scrollable list of sentences from the database table named by the launching intent,
 * reads them aloud with a Turkish text-to-speech engine, lets the user share or copy any row, and
 * shows banner and interstitial ads. onCreate reads the intent extras, shows a one-time notice,
 * builds the speech engine and fills the ListView through one of two adapters, picked by the
 * table-name prefix. The adapters' click handlers and the lifecycle methods all work on the single
 * shared speech field, which onResume replaces and onDestroy shuts down. The interstitial
 * reference is set when a load succeeds, cleared once the ad is shown, and a new load starts when
 * the ad is dismissed.
 */
package com.elviren.learnturkish;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class LSentencesActivity extends AppCompatActivity
{
    /**
     * Helper that gives toast-style messages and the network check used before sharing or copying.
     */
    private ZipBaseClass base;
    /**
     * The one speech engine used by every row listener and by sentencesSpeech; onResume swaps in a
     * new instance, so listeners always read the field rather than holding an engine of their own.
     */
    private TextToSpeech speech;
    /**
     * Kept as a field so sentencesSpeech can read the whole table aloud after onCreate has
     * returned.
     */
    private ArrayList<String> turkish_array;
    /**
     * Passed as the second argument of getData to choose which list of texts is read from the
     * table; the Quran branch uses all three keys, the other branch only the first two.
     */
    public static final String EXTRA_SQLITE_TURKISH = "turk";
    public static final String EXTRA_SQLITE_ARAB = "arab";
    public static final String EXTRA_SQLITE_ARAB_TURK_QURAN = "turk_arab";
    /**
     * Null until a load succeeds, and null again once the ad has been shown or a load has failed;
     * showInterstitialAd checks it before use.
     */
    private InterstitialAd MyInterstitialAd;
    /**
     * Overwritten in onCreate by the intent extra, so the initial 1 only holds until then.
     */
    private int ads_num = 1;
    private static final String SENTENCES_ACTIVITY_TAG = "SENTENCES_TAG";
    /**
     * Preference key whose stored false means the notice dialog has already been shown.
     */
    private static final String DATABASE_TEXT_DIALOG = "First_Text_Dialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky immersive mode hides the navigation bar; it is applied again in onResume and
        // after the dialog closes, because other windows can bring the bars back.
        getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.l_sentences_activity);

        //Get extras from the launching intent
        String tableName = Objects.requireNonNull(getIntent().getExtras()).getString("TABLE_NAME");
        // Bundle.getInt returns 0 when the key is absent, and 0 % 5 is 0, so a launch without this
        // extra shows an interstitial on back press whenever one is loaded.
        ads_num = Objects.requireNonNull(getIntent().getExtras()).getInt("Extra Ads Num");

        // Shared Preferences remembering whether the notice dialog was already shown.
        SharedPreferences firstText = getSharedPreferences("LearnTurkishFirst", MODE_PRIVATE);
        // The default of true means a fresh install, with nothing stored yet, shows the notice.
        boolean isFirstText = firstText.getBoolean(DATABASE_TEXT_DIALOG, true);
        if (isFirstText)
        {
            //one-time notice dialog
            final Dialog txtDialog = new Dialog(LSentencesActivity.this);
            txtDialog.setContentView(R.layout.private_dialog_notice);
            //when user touch outside dialog it not closed
            txtDialog.setCanceledOnTouchOutside(false);

            // Both cancel and dismiss restore immersive mode, so the bars are hidden again however
            // the dialog closes.
            txtDialog.setOnCancelListener(dialog -> getWindow().getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
            txtDialog.setOnDismissListener(dialog -> getWindow().getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

            TextView dTitle = txtDialog.findViewById(R.id.dialog_notice_title);
            TextView dInfo = txtDialog.findViewById(R.id.dialog_notice_message);
            Button dButton = txtDialog.findViewById(R.id.dialog_notice_button);

            dTitle.setText(R.string.base_notice);
            dInfo.setText(R.string.dialog_text_advice);

            dButton.setText(R.string.base_done);
            // cancel() runs the cancel listener and then the dismiss listener, which reapply the
            // flags.
            dButton.setOnClickListener(v -> txtDialog.cancel());

            txtDialog.show();


            // The flag is stored right after show(), not when the button is tapped, so the notice
            // is shown only once even if the user leaves without pressing the button.
            SharedPreferences.Editor firstTextEdit = firstText.edit();
            firstTextEdit.putBoolean(DATABASE_TEXT_DIALOG, false);
            firstTextEdit.apply();
        }

        ListView sentencesList = findViewById(R.id.sentences_list);

        base = new ZipBaseClass(getApplicationContext());

        //Define the Speech methods and parameter.
        speech = new TextToSpeech(getApplicationContext(), status -> {
            if (status != TextToSpeech.ERROR) {
                speech.setLanguage(new Locale("tr", "TR"));
            } else {
                base.shortMessage(getString(R.string.base_speech_error));
            }
        });

        // ***** Speech Seekbar Speed Section *******
        SharedPreferences preferences = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        // The rate comes from the shared preferences the sound settings screen uses, with 0.8 when
        // none is stored.
        speech.setSpeechRate(preferences.getFloat("Speech_Speed", 0.8F));

        //Read the texts from the database into the sentences list
        ZipDataBaseHelper getDatabase = new ZipDataBaseHelper(getApplicationContext());
        // Each list is used by position alongside turkish_array, so every list must be at least as
        // long as it, or getView will throw IndexOutOfBoundsException.
        ArrayList<String> array_arab;
        ArrayList<String> array_arab_turk;

        //To know if we open table of Quran words or other tables words
        if (tableName.startsWith("Q_"))
        {
            turkish_array = getDatabase.getData(tableName, EXTRA_SQLITE_TURKISH);
            array_arab = getDatabase.getData(tableName, EXTRA_SQLITE_ARAB);
            array_arab_turk = getDatabase.getData(tableName, EXTRA_SQLITE_ARAB_TURK_QURAN);
            sentencesList.setAdapter(new MyQuranAdapter(turkish_array, array_arab, array_arab_turk));
        }
        else
        {
            turkish_array = getDatabase.getData(tableName, EXTRA_SQLITE_TURKISH);
            array_arab = getDatabase.getData(tableName, EXTRA_SQLITE_ARAB);
            sentencesList.setAdapter(new MyAdapter(turkish_array, array_arab));
        }

        // Ads are requested only after the SDK finishes initialising. Stored consent 0 (the
        // default) or 1 loads personalized ads, 2 or 3 loads non-personalized ones, and any other
        // value loads no ads at all, so no interstitial is ever set.
        MobileAds.initialize(this, initializationStatus ->
        {
            int consentState = getAdMobEUConsentState();
            if (consentState == 0
                    || consentState == 1 /*Personalized ads*/) {
                createPersonalizedBannerAd();
                createPersonalizedInterstitialAd();

            } else if (consentState == 2 /*Not-personalized ads*/
                    || consentState == 3) {
                createNonPersonalizedBannerAd();
                createNonPersonalizedInterstitialAd();
            }

        });
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first; speech is then stopped so it does not go on after the
        // screen closes.
        super.onBackPressed();

        if (speech.isSpeaking()) {
            speech.stop();
        }
        // Example: ads_num 10 shows an ad, 7 does not; when no ad is loaded, showInterstitialAd
        // only logs.
        if (ads_num % 5 == 0)
        {
            showInterstitialAd();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rerun on every resume because returning from another screen can leave the system bars
        // visible.
        getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        //Define the Speech methods and parameter.
        // The engine from onCreate or the last resume is shut down before it is replaced.
        speech.shutdown();
        // onResume also runs right after onCreate, so the engine built there is replaced at once.
        // Rebuilding here, and rereading the rate below, makes a speed changed in the settings
        // screen apply when the user returns.
        speech = new TextToSpeech(getApplicationContext(), status -> {
            if (status != TextToSpeech.ERROR) {
                speech.setLanguage(new Locale("tr", "TR"));
            } else {
                base.shortMessage(getString(R.string.base_speech_error));
            }
        });

        // ***** Speech Seekbar Speed Section *******
        SharedPreferences preferences = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        speech.setSpeechRate(preferences.getFloat("Speech_Speed", 0.8F));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Only stops playback; the engine stays alive for onResume, which replaces it.
        if (speech.isSpeaking())
        {
            speech.stop();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the engine of the last resume.
        speech.shutdown();
    }

    //create custom ListView Adapter the view for Quran
    class MyQuranAdapter extends BaseAdapter
    {
        private final ArrayList<String> array_turkish;
        private final ArrayList<String> array_arab;
        private final ArrayList<String> array_turk_arab;

        MyQuranAdapter(ArrayList<String> array_turkish, ArrayList<String> array_arab, ArrayList<String> array_turk_arab)
        {
            this.array_turkish = array_turkish;
            this.array_arab = array_arab;
            this.array_turk_arab = array_turk_arab;
        }

        @Override
        public int getCount() {
            // The row count follows the Turkish list alone, which is why the other lists must
            // match its length.
            return array_turkish.size();
        }

        @Override
        public Object getItem(int position) {
            return array_turkish.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            //create adapter for the ListView
            @SuppressLint("InflateParams") @SuppressWarnings("LayoutXmlNotUsed")
            View view = getLayoutInflater().inflate(R.layout.private_design_sentences, null);
            //find elements from the row layout
            TextView turk = view.findViewById(R.id.design_sentences_turkish);
            TextView arab = view.findViewById(R.id.design_sentences_arab);

            // In this layout the top view shows the third list, and the lower view stacks the
            // Arabic text above the Turkish one.
            turk.setText(array_turk_arab.get(position));
            //put the arab and turkish texts together in the second text view
            String allText = array_arab.get(position) + "\n" + array_turkish.get(position);
            arab.setText(allText);

            FrameLayout speechButton = view.findViewById(R.id.design_sentences_speech);
            //below to define copy button to copy text from application
            FrameLayout copyButton = view.findViewById(R.id.design_sentences_copy);
            //below to define share button to share text from application
            FrameLayout shareButton = view.findViewById(R.id.design_sentences_share);

            // QUEUE_FLUSH drops anything queued; the last argument is only the utterance id. The
            // button speaks the third list's entry, while tapping the top text below speaks the
            // Turkish entry.
            speechButton.setOnClickListener(v -> {
                if (speech.isSpeaking())
                {
                    speech.stop();
                }
                String databaseTextSpeech = array_turk_arab.get(position);
                speech.speak(databaseTextSpeech, TextToSpeech.QUEUE_FLUSH, null, "tr");

            });

            turk.setOnClickListener(v -> {
                if (speech.isSpeaking())
                {
                    speech.stop();
                }
                String databaseTextSpeech = array_turkish.get(position);
                speech.speak(databaseTextSpeech, TextToSpeech.QUEUE_FLUSH, null, "gr");
            });

            shareButton.setOnClickListener(v -> {
                // Sharing is allowed only with a connection; otherwise a long message is shown.
                // showInterstitialAd runs first and shows an ad only if one is loaded, then the
                // chooser opens.
                if (base.isConnected())
                {
                    showInterstitialAd();
                    //build the text to share
                    String allDataText = array_turkish.get(position) + "\n" + array_arab.get(position) + "\n"
                            + "\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1)   + "\n"
                            + getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);

                    Intent sharing = new Intent(Intent.ACTION_SEND);
                    sharing.setType("text/plain");
                    sharing.putExtra(Intent.EXTRA_TEXT, allDataText);

                    startActivity(Intent.createChooser(sharing, getString(R.string.main_share_by)));
                } else
                {
                    base.longMessage(getString(R.string.base_net));
                }
            });

            copyButton.setOnClickListener(v -> {

                // Same connection check, ad and text as share, but the text goes to the clipboard,
                // labelled with the app name, and a confirmation message follows.
                if (base.isConnected())
                {
                    showInterstitialAd();
                    //build the text to copy
                    String allDataText = array_turkish.get(position) + "\n" + array_arab.get(position) + "\n"
                            + "\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1)   + "\n"
                            + getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.app_name), allDataText);
                    clipboard.setPrimaryClip(clip);
                    base.shortMessage(getString(R.string.base_copy_done));
                } else
                {
                    base.longMessage(getString(R.string.base_net));
                }
            });

            return view;
        }
    }

    //create custom ListView Adapter the view for other than Quran
    class MyAdapter extends BaseAdapter
    {
        private final ArrayList<String> array_turkish;
        private final ArrayList<String> array_arab;

        MyAdapter(ArrayList<String> array_turkish, ArrayList<String> array_arab)
        {
            this.array_turkish = array_turkish;
            this.array_arab = array_arab;
        }

        @Override
        public int getCount() {
            return array_turkish.size();
        }

        @Override
        public Object getItem(int position) {
            return array_turkish.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            //create adapter for the ListView
            @SuppressLint("InflateParams") @SuppressWarnings("LayoutXmlNotUsed")
            View view = getLayoutInflater().inflate(R.layout.private_design_sentences, null);
            //find elements from the row layout
            TextView turk = view.findViewById(R.id.design_sentences_turkish);
            TextView arab = view.findViewById(R.id.design_sentences_arab);

            turk.setText(array_turkish.get(position));
            arab.setText(array_arab.get(position));

            FrameLayout speechButton = view.findViewById(R.id.design_sentences_speech);
            //below to define copy button to copy text from application
            FrameLayout copyButton = view.findViewById(R.id.design_sentences_copy);
            //below to define share button to share text from application
            FrameLayout shareButton = view.findViewById(R.id.design_sentences_share);

            speechButton.setOnClickListener(v -> {
                if (speech.isSpeaking())
                {
                    speech.stop();
                }
                String databaseTextSpeech = array_turkish.get(position);
                speech.speak(databaseTextSpeech, TextToSpeech.QUEUE_FLUSH, null, "tr");

            });

            turk.setOnClickListener(v -> {
                if (speech.isSpeaking())
                {
                    speech.stop();
                }
                String databaseTextSpeech = array_turkish.get(position);
                speech.speak(databaseTextSpeech, TextToSpeech.QUEUE_FLUSH, null, "gr");
            });

            shareButton.setOnClickListener(v -> {
                if (base.isConnected())
                {
                    // An interstitial, if loaded, is shown before the share chooser opens.
                    showInterstitialAd();
                    //build the text to share
                    String allDataText = array_turkish.get(position) + "\n" + array_arab.get(position) + "\n"
                            + "\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1)   + "\n"
                            + getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);

                    Intent sharing = new Intent(Intent.ACTION_SEND);
                    sharing.setType("text/plain");
                    sharing.putExtra(Intent.EXTRA_TEXT, allDataText);

                    startActivity(Intent.createChooser(sharing, getString(R.string.main_share_by)));
                } else
                {
                    base.longMessage(getString(R.string.base_net));
                }
            });

            copyButton.setOnClickListener(v -> {

                // Copies the same composed text the share button sends, but only when connected.
                if (base.isConnected())
                {
                    showInterstitialAd();
                    //build the text to copy
                    String allDataText = array_turkish.get(position) + "\n" + array_arab.get(position) + "\n"
                            + "\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1)   + "\n"
                            + getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.app_name), allDataText);
                    clipboard.setPrimaryClip(clip);
                    base.shortMessage(getString(R.string.base_copy_done));
                } else
                {
                    base.longMessage(getString(R.string.base_net));
                }
            });

            return view;

        }
    }

    /**
     * Returns the stored consent code, 0 when none is stored, which the callers treat like 1 and
     * load personalized ads for.
     */
    private int getAdMobEUConsentState()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE);
        return sharedPreferences.getInt("EU Consent", 0);
    }

    // Extras bundle that asks for non-personalized ads
    private Bundle getBundleAds()
    {
        Bundle extras = new Bundle();
        // Passed to the AdMob adapter as a network extra so requests built with it are
        // non-personalized.
        extras.putString("npa", "1");

        return extras;
    }

    // Method to create personalized ad request
    private void createPersonalizedBannerAd()
    {
        AdView bannerAd;
        // The banner view comes from the activity layout, so this must run after setContentView.
        bannerAd = findViewById(R.id.sentences_banner);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(bannerRequest);
    }

    // Method to create non-personalized ad request
    private void createNonPersonalizedBannerAd()
    {
        AdView bannerAd;
        bannerAd = findViewById(R.id.sentences_banner);
        AdRequest bannerRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        bannerAd.loadAd(bannerRequest);
    }

    // Method to create personalized ad request
    private void createPersonalizedInterstitialAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Personalized and non-personalized requests differ only in the extras bundle and share
        // the same loader.
        loadInterstitialAd(adRequest);
    }

    // Method to create non-personalized ad request
    private void createNonPersonalizedInterstitialAd()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadInterstitialAd(adRequest);
    }

    /**Load ad**/
    private void loadInterstitialAd(AdRequest adRequest)
    {
        // Loading is asynchronous; until onAdLoaded runs, showInterstitialAd finds null and only
        // logs.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The MyInterstitialAd reference will be null until
                        // an ad is loaded.
                        MyInterstitialAd = interstitialAd;
                        Log.i(SENTENCES_ACTIVITY_TAG, "Interstitial ad is loaded");
                        // The content callback is attached to each new ad, so every loaded ad
                        // reloads its successor when dismissed.
                        MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed; load the next ad.
                                Log.d(SENTENCES_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                                // The consent state is reread here, so a value changed while the
                                // screen is open applies to the next request, with the same 0/1
                                // and 2/3 mapping as onCreate.
                                int consentState = getAdMobEUConsentState();
                                if (consentState == 0
                                        || consentState == 1 /*Personalized ads*/) {
                                    createPersonalizedInterstitialAd();

                                } else if (consentState == 2 /*Not-personalized ads*/
                                        || consentState == 3) {
                                    createNonPersonalizedInterstitialAd();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d(SENTENCES_ACTIVITY_TAG, "Interstitial ad failed to show.");
                            }

                            // Clearing the reference as soon as the ad shows means a second share,
                            // copy or back press before the next load finishes only logs instead
                            // of showing the same ad again.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                MyInterstitialAd = null;
                                Log.d(SENTENCES_ACTIVITY_TAG, "Interstitial ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError){
                        // Handle the error
                        MyInterstitialAd = null;
                        Log.d(SENTENCES_ACTIVITY_TAG, "Interstitial ad failed load");
                        Log.i(SENTENCES_ACTIVITY_TAG, loadAdError.getMessage());
                    }
                });
    }

    // to show ads
    public void showInterstitialAd()
    {
        // All ad triggers pass through here, so a missing ad never interrupts sharing, copying or
        // going back.
        if (MyInterstitialAd != null)
        {
            MyInterstitialAd.show(this);
        } else {
            Log.d(SENTENCES_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /** Convert ArrayList to String to use it in speech*/
    public static String convertArrayToString(ArrayList<String> list)
    {
        // An empty list returns the empty string; a null list throws NullPointerException at
        // size().
        String convert_text = "";
        if (list.size() > 0)
        {
            StringBuilder builder = new StringBuilder();
            for (String str : list)
            {
                builder.append(str);
                builder.append("\n");
            }

            //delete the last new line separator
            convert_text = builder.deleteCharAt(builder.length() - 1).toString();
        }

        return convert_text;
    }

    /**
     * Its View parameter fits a layout onClick handler. It reads every Turkish sentence of the
     * table as one utterance; text longer than TextToSpeech.getMaxSpeechInputLength() is not
     * accepted by speak.
     */
    public void sentencesSpeech(@SuppressWarnings("unused") View view)
    {
        String convertArrayTurkToSpeech = convertArrayToString(turkish_array);

        if (speech.isSpeaking())
        {
            speech.stop();
        }

        speech.speak(convertArrayTurkToSpeech, TextToSpeech.QUEUE_FLUSH, null, "tr");
    }

    public void sentencesSoundSettings(@SuppressWarnings("unused") View view)
    {
        // The settings screen stores the speech speed that onResume reads when the user comes
        // back.
        Intent settingsSpeech = new Intent(LSentencesActivity.this, ESoundSettingsActivity.class);
        startActivity(settingsSpeech);
    }

    public void sentencesBack(@SuppressWarnings("unused") View view)
    {
        // Routed through onBackPressed so the on-screen back button also stops speech and applies
        // the ads_num rule.
        onBackPressed();
    }
}
