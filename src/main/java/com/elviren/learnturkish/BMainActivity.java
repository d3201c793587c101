/*
 * Runs the app's home screen: on first launch it seeds default settings into SharedPreferences,
 * then prepares the bundled local database, a Turkish text-to-speech engine and several dialogs,
 * and wires the layout's click handlers to section screens, chat, training and settings. When
 * online it reads Firebase nodes to fill a rotating app-promotion card, a remote banner, a
 * blacklist and a one-time message link, and it runs the AdMob EU consent check that decides
 * whether the bottom banner requests personalized or non-personalized ads. Most state is shared
 * through the DATABASE_BASE preferences file: keys such as "Chat BLOCKED", "Admob_Consent",
 * "Old_Link" and "Speech_Speed" are written by one method or Firebase callback and read later by
 * lifecycle methods and click handlers. The Firebase callbacks are asynchronous, so fields such as
 * blackList, the ad lists and the banner links stay empty or at their defaults until the matching
 * read has finished.
 */
package com.elviren.learnturkish;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

/**
 * The layout binds its buttons to the public methods taking a View below; each method opens a
 * screen, a dialog or a message.
 */
public class BMainActivity extends AppCompatActivity {
    // Declare my ad
    private ImageView my_ad_img;
    private TextView my_ad_name;
    private TextView my_ad_description;
    private LinearLayout my_ad_layout;
    /**
     * Target of the more-apps dialog's OK button; it keeps this default until loadPersonalAd or
     * loadMoreAd stores the link of the ad being shown.
     */
    private String my_ad_link = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
    /**
     * Index shared by the four parallel my_ad_array lists; loadPersonalAd sets it at random and
     * myAdBack/myAdNext step it by one.
     */
    private int my_ad_num = 0;
    private Button main_chat;
    private Button main_training;
    private TextView block_message;
    /**
     * Replaced in onCreate by the device's ANDROID_ID, which is the value looked up in blackList.
     */
    private String userID = "default";
    /**
     * Filled in onStart from the "idd" values under the Blacklist node; it stays empty until that
     * read returns, and the chat and training handlers check it.
     */
    private ArrayList<String> blackList;
    private Dialog moreAppsDialog;
    /**
     * Cached copies of the stored usernames, refreshed from preferences on each chat or training
     * click.
     */
    private String turkish_username, arab_username;
    private FirebaseAuth registerAuth;
    /**
     * The four lists are parallel: each Firebase child appends exactly one entry to each, so one
     * index selects the image, name, description and link of the same ad.
     */
    private ArrayList<String> my_ad_array_img;
    private ArrayList<String> my_ad_array_name;
    private ArrayList<String> my_ad_array_desc;
    private ArrayList<String> my_ad_array_link;
    private ZipBaseClass baseClass;
    /**
     * The engine is replaced on every onResume, so any code holding this field must read it again
     * rather than keep an older instance.
     */
    private TextToSpeech speech;
    /**
     * dialogWait covers the screen while the consent check runs; the consent and form callbacks
     * dismiss it.
     */
    private Dialog dialogSpeech, dialogWait;
    private ImageView my_banner_img;
    /**
     * Filled by loadMyBanner and read by myBannerClick; all four stay null until the first banner
     * read returns data.
     */
    private String my_banner_link_base, my_banner_state, my_banner_link_img, my_banner_link_state;
    /**
     * Kept in a field so that onConsentFormLoaded can call show() on the form once loading has
     * finished.
     */
    private ConsentForm form;
    /**
     * Language code for the Turkish Locale; it is also passed as the utterance ID in speak().
     */
    public static final String BASE_SPEECH_CODE = "tr";
    /**
     * Name of the Firebase child under which both the Messages node and the My Banner node are
     * read.
     */
    public static final String FIRE_BASE = "Learn Turkish Language";
    /**
     * Preferences file that holds only the IsFirstUse flag, kept apart from the settings file so
     * that the flag decides whether the settings get seeded.
     */
    public static final String DATABASE_FIRST = "LearnTurkishFirst";
    public static final String DATABASE_BASE = "LearnTurkishDatabase";
    /**
     * Seeded as 1 by createDatabase; nothing in this activity reads it.
     */
    public static final String DATABASE_SHOW_ADS = "Show Ad num";
    /**
     * Int key for the consent outcome as written here: 0 outside the EEA, 1 personalized, 2
     * non-personalized, 3 unknown.
     */
    public static final String DATABASE_ADMOB_EU_CONSENT = "EU Consent";
    private static final String MAIN_ACTIVITY_TAG = "MAIN_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive view mode
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.b_main_activity);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws if there is no action bar, and the setSupportActionBar call just
        // above is what provides one.
        Objects.requireNonNull(actionBar).setTitle(getString(R.string.app_name));
        // Create database //
        SharedPreferences firstPreferences = getSharedPreferences(DATABASE_FIRST, MODE_PRIVATE);
        // The default of true treats a missing key as the first launch. Writing false afterwards
        // makes createDatabase run once per install, until the app data is cleared.
        if (firstPreferences.getBoolean("IsFirstUse", true)) {
            // this is the first use and create a new database //
            createDatabase();
            // mark the first use as done //
            SharedPreferences.Editor editor = firstPreferences.edit();
            editor.putBoolean("IsFirstUse", false);
            editor.apply();
        }
        // Create the local database
        ZipDataBaseHelper myDbHelper = new ZipDataBaseHelper(getApplicationContext());
        try {
            // Prepares the bundled database before any section screen can open; an IOException is
            // only printed, and startup carries on.
            myDbHelper.createDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // This ID is what the blacklist entries are compared against, both in onStart and in the
        // chat and training handlers.
        userID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        blackList = new ArrayList<>();
        // My ad
        my_ad_layout = findViewById(R.id.my_ad_layout);
        my_ad_name = findViewById(R.id.my_ad_name);
        my_ad_description = findViewById(R.id.my_ad_description);
        my_ad_img = findViewById(R.id.my_ad_image);
        my_ad_array_name = new ArrayList<>();
        my_ad_array_desc = new ArrayList<>();
        my_ad_array_img = new ArrayList<>();
        my_ad_array_link = new ArrayList<>();
        main_chat = findViewById(R.id.main_chat);
        main_training = findViewById(R.id.main_training);
        block_message = findViewById(R.id.main_block_message);
        baseClass = new ZipBaseClass(getApplicationContext());
        // Dialog wait
        dialogWait = new Dialog(BMainActivity.this);
        dialogWait.setContentView(R.layout.private_dialog_wait);
        dialogWait.setCanceledOnTouchOutside(false);
        dialogWait.setOnCancelListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        dialogWait.setOnDismissListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        // Initial object text to speech
        // Creates speech object passing it the current context and the TextToSpeech.OnInitListener.
        speech = new TextToSpeech(getApplicationContext(), status -> {
            if (status != TextToSpeech.ERROR) {
                // Set language as Turkish (Turkey) after successful initialisation.
                speech.setLanguage(new Locale(BASE_SPEECH_CODE, "TR"));
            } else {
                baseClass.shortMessage(getString(R.string.base_speech_error));
            }
        });
        // Set speed
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        // The 0.8 fallback is the same value that createDatabase seeds, so a missing key and a
        // fresh install speak at the same rate.
        float speed = preferences.getFloat("Speech_Speed", 0.8f);
        speech.setSpeechRate(speed);
        // Dialog Speech
        dialogSpeech = new Dialog(BMainActivity.this);
        dialogSpeech.setContentView(R.layout.private_dialog_speech);
        dialogSpeech.setCanceledOnTouchOutside(false);
        // All views of dialog speech
        EditText dialog_speech_edit = dialogSpeech.findViewById(R.id.dialog_speech_edit);
        Button dialog_speech_play = dialogSpeech.findViewById(R.id.dialog_speech_speech);
        Button dialog_speech_close = dialogSpeech.findViewById(R.id.dialog_speech_close);
        // Update speed
        dialogSpeech.setOnShowListener(dialogInterface -> {
            SharedPreferences preferences1 = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
            float speed1 = preferences1.getFloat("Speech_Speed", 0.8f);
            speech.setSpeechRate(speed1);
            dialog_speech_edit.setText("");
        });
        dialog_speech_close.setOnClickListener(v -> dialogSpeech.cancel());
        dialog_speech_play.setOnClickListener(v -> {
            // Stops any speech still playing, then QUEUE_FLUSH drops anything queued, so only the
            // latest text is spoken.
            if (speech.isSpeaking()) {
                speech.stop();
            }
            // send it to speech
            String toSpeak = dialog_speech_edit.getText().toString();
            speech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, BASE_SPEECH_CODE);
        });
        dialogSpeech.setOnCancelListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        dialogSpeech.setOnDismissListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        // Dialog base
        moreAppsDialog = new Dialog(BMainActivity.this);
        moreAppsDialog.setContentView(R.layout.private_dialog_base);
        moreAppsDialog.setCanceledOnTouchOutside(false);
        Button baseOk = moreAppsDialog.findViewById(R.id.dialog_base_ok);
        Button baseNo = moreAppsDialog.findViewById(R.id.dialog_base_no);
        TextView base_message = moreAppsDialog.findViewById(R.id.dialog_base_message);
        moreAppsDialog.setOnCancelListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        moreAppsDialog.setOnDismissListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        // The message text is set again on every show because this dialog reuses the shared base
        // layout.
        moreAppsDialog.setOnShowListener(dialogInterface -> base_message.setText(getResources().getString(R.string.my_ad_more_want)));
        // Cancels the dialog first, then opens whichever link the last ad load stored, or the
        // default developer link if no ad has loaded.
        baseOk.setOnClickListener(v -> {
            moreAppsDialog.cancel();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(my_ad_link));
            startActivity(i);
        });
        baseNo.setOnClickListener(v -> moreAppsDialog.cancel());
        // When offline the promotion card is hidden and no Firebase read is started; it is not
        // retried later in this activity.
        if (baseClass.isConnected()) {
            loadPersonalAd();
        } else {
            my_ad_layout.setVisibility(View.GONE);
        }
        registerAuth = FirebaseAuth.getInstance();
        my_banner_img = findViewById(R.id.my_banner_ad);
        // The banner follows the same connectivity rule here, but onResume checks the connection
        // again and reloads it.
        if (baseClass.isConnected()) {
            loadMyBanner();
        } else {
            my_banner_img.setVisibility(View.GONE);
        }
        // Applies a block flag stored on an earlier run; the blacklist read that may set the flag
        // only starts in onStart.
        isUserBlocked();
        // For europe
        SharedPreferences europePreferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        // The wait dialog appears only when online and no consent is stored yet. For example, a
        // first online launch has Admob_Consent false, so the dialog shows until a consent
        // callback dismisses it. checkForConsent runs whether or not the dialog is shown.
        boolean isPersonalized = europePreferences.getBoolean("Admob_Consent", false);
        if (baseClass.isConnected()) {
            if (!isPersonalized) {
                dialogWait.show();
            }
        }
        checkForConsent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Blacklist part
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference getBlacklist = databaseReference.child("Blacklist");
        // The listener fires only once. It runs on the main thread after onStart returns, so the
        // isUserBlocked call below still sees the flag from earlier runs.
        getBlacklist.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // clear this array
                    blackList.clear();
                    // The list is rebuilt from scratch each time, so IDs removed from the node are
                    // also dropped here.
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        // Each child is expected to hold an "idd" value, and its string form is
                        // what gets matched against userID.
                        String id = Objects.requireNonNull(ds.child("idd").getValue()).toString();
                        blackList.add(id);
                    }
                    // Check if user exist ot not
                    if (blackList.contains(userID)) {
                        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("Chat BLOCKED", true);
                        editor.apply();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d(MAIN_ACTIVITY_TAG, databaseError.getMessage());
            }
        });
        isUserBlocked();
        SharedPreferences europePreferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        boolean isPersonalized = europePreferences.getBoolean("Admob_Consent", false);
        // isMessage runs only after consent has been stored, so the message link cannot open on
        // top of the consent form.
        if (isPersonalized) {
            isMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive view mode
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Initial object text to speech
        // The engine from onCreate or the last resume is shut down before it is replaced.
        speech.shutdown();
        // Creates speech object passing it the current context and the TextToSpeech.OnInitListener.
        speech = new TextToSpeech(getApplicationContext(), status -> {
            if (status != TextToSpeech.ERROR) {
                // Set language as Turkish (Turkey) after successful initialisation.
                speech.setLanguage(new Locale(BASE_SPEECH_CODE, "TR"));
            } else {
                baseClass.shortMessage(getString(R.string.base_speech_error));
            }
        });
        // Set speed
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        float speed = preferences.getFloat("Speech_Speed", 0.8f);
        // Every new engine starts at the default rate, so the saved rate is applied again here.
        speech.setSpeechRate(speed);
        isUserBlocked();
        SharedPreferences europePreferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        boolean isPersonalized = europePreferences.getBoolean("Admob_Consent", false);
        // On a normal start both onStart and onResume call isMessage. The two callbacks run one
        // after the other on the main thread, and apply() updates the in-memory Old_Link at once,
        // so the second callback sees the saved link and does not open it again.
        if (baseClass.isConnected()) {
            loadMyBanner();
            if (isPersonalized) {
                isMessage();
            }
        } else {
            my_banner_img.setVisibility(View.GONE);
        }
    }

    // When click on button back
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(BMainActivity.this);
        dialog.setContentView(R.layout.private_dialog_base);
        dialog.setCanceledOnTouchOutside(false);
        Button baseOk = dialog.findViewById(R.id.dialog_base_ok);
        Button baseNo = dialog.findViewById(R.id.dialog_base_no);
        // Show the dialog
        dialog.show();
        // OK finishes the activity and then ends the whole process with System.exit(0); No only
        // closes the dialog.
        baseOk.setOnClickListener(v -> {
            dialog.cancel();
            finish();
            System.exit(0);
        });
        baseNo.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        dialog.setOnDismissListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }

    @Override
    protected void onStop() {
        // Stops speech when the screen is no longer visible; the engine itself is kept until
        // onResume replaces it or onDestroy shuts it down.
        super.onStop();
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

    // Options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true makes the inflated options menu visible.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Share
        if (item.getItemId() == R.id.menu_main_share) {
            Dialog dialog = new Dialog(BMainActivity.this);
            dialog.setContentView(R.layout.private_dialog_base);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
            dialog.setOnDismissListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
            TextView textView = dialog.findViewById(R.id.dialog_base_message);
            Button dialog_ok = dialog.findViewById(R.id.dialog_base_ok);
            Button dialog_no = dialog.findViewById(R.id.dialog_base_no);
            textView.setText(getString(R.string.dialog_share));
            dialog.show();
            dialog_ok.setOnClickListener(v -> {
                String firstText = getString(R.string.main_share_text_1);
                String secondText = getString(R.string.main_share_text_2);
                String fullText = firstText + "\n" + secondText;
                String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String rate = getString(R.string.main_share_rate);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, fullText + "\n\n" + appLink + "\n\n" + rate);
                // The chooser lets the user pick the receiving app; the dialog is cancelled
                // afterwards only if it is still showing.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.main_share_by)));
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            });
            dialog_no.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            });
        } else if (item.getItemId() == R.id.menu_main_rate) {
            // Rating needs a connection; when offline only the network message is shown and no
            // dialog opens.
            if (baseClass.isConnected()) {
                Dialog dialog = new Dialog(BMainActivity.this);
                dialog.setContentView(R.layout.private_dialog_base);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
                dialog.setOnDismissListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
                TextView textView = dialog.findViewById(R.id.dialog_base_message);
                Button dialog_ok = dialog.findViewById(R.id.dialog_base_ok);
                Button dialog_no = dialog.findViewById(R.id.dialog_base_no);
                textView.setText(getString(R.string.dialog_rate));
                dialog.show();
                dialog_ok.setOnClickListener(v -> {
                    String link = getString(R.string.app_link);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    // The dialog closes before the store link opens, so it is not left behind when
                    // the user returns.
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                    startActivity(intent);
                });
                dialog_no.setOnClickListener(v -> {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                });
            } else {
                baseClass.shortMessage(getString(R.string.base_net));
            }
        }
        return true;
    }

    /*
     *********************                         **************************
     *********************                         *************************
     *********************   Other private method  **********************
     *********************                         *********************
     *********************                         *******************
     */
    // Create Base Data
    private void createDatabase() {
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Turkish_Username", "Unknown User:");
        // This default is compared character for character in mainPublicChat and mainTraining, so
        // every copy of it must stay identical.
        editor.putString("Arab_Username", "\u0645\u0633\u062a\u062e\u062f\u0645 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641:");
        editor.putInt("MessagesCount", 50);
        editor.putInt("Chat Randoms", 100);
        editor.putFloat("Speech_Speed", 0.8f);
        editor.putBoolean("Notifications_State", false);
        editor.putBoolean("Notification_One_Hour", false);
        editor.putBoolean("Notification_Six_Hour", false);
        editor.putBoolean("Notification_Twelve_Hour", false);
        editor.putBoolean("Notification_Per_Day", false);
        editor.putBoolean("Notifications_Sound", false);
        editor.putInt(DATABASE_ADMOB_EU_CONSENT, 0);
        editor.putInt(DATABASE_SHOW_ADS, 1);
        editor.putBoolean("Admob_Consent", false);
        editor.putBoolean("Admob_European", true);
        editor.putString("Old_Link", getString(R.string.app_more));
        editor.apply();
    }

    // checking is user blocked or not
    private void isUserBlocked() {
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        boolean result = preferences.getBoolean("Chat BLOCKED", false);
        if (result) {
            main_chat.setVisibility(View.GONE);
            main_training.setVisibility(View.GONE);
            block_message.setVisibility(View.VISIBLE);
            // reset the user names
            SharedPreferences.Editor editor = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE).edit();
            editor.putString("Turkish_Username", "Unknown User:");
            editor.putString("Arab_Username", "\u0645\u0633\u062a\u062e\u062f\u0645 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641:");
            editor.apply();
        }
    }

    // Is there a message for users
    private void isMessage() {
        if (baseClass.isConnected()) {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            DatabaseReference getMessages = databaseReference.child(FIRE_BASE).child("Messages");
            getMessages.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // Get link from firebase
                        String link = Objects.requireNonNull(snapshot.child("Link").getValue()).toString();
                        // Get state from firebase
                        String state = Objects.requireNonNull(snapshot.child("State").getValue()).toString();
                        // Old link
                        SharedPreferences sharedPreferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
                        String oldLink = sharedPreferences.getString("Old_Link", getString(R.string.app_more));
                        // Worked example: Old_Link holds the app_more default, Firebase has Link X
                        // with State "yes", so X opens and is saved. On the next call X equals
                        // Old_Link and nothing happens. A later Link Y opens once in the same way.
                        if (!link.equals(oldLink)) {
                            if (state.equals("yes")){
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(link));
                                startActivity(i);
                                // save link
                                SharedPreferences.Editor editor = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE).edit();
                                editor.putString("Old_Link", link);
                                editor.apply();
                            }
                        }
                    } else {
                        // A missing Messages node shows the no-data message each time this runs.
                        baseClass.longMessage(getString(R.string.base_data));
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.d(MAIN_ACTIVITY_TAG, databaseError.getMessage());
                }
            });
        }
    }

    // Open a section in the single sections screen
    private void goToSections(String link) {
        // Both section helpers pass the section key as SECTION_NAME; they differ only in which
        // activity receives it.
        Intent sectionIntent = new Intent(getApplicationContext(), KSectionsActivity.class);
        sectionIntent.putExtra("SECTION_NAME", link);
        startActivity(sectionIntent);
    }

    // Open a section in the double sections screen
    private void goToSectionsDouble(String link) {
        Intent sectionIntent = new Intent(getApplicationContext(), MSectionsDoubleActivity.class);
        sectionIntent.putExtra("SECTION_NAME", link);
        startActivity(sectionIntent);
    }

    /**
     * Reads the ad list once, rebuilds the four parallel lists and shows one ad chosen at random.
     * A missing node hides the card. An existing node with no children leaves the card's
     * visibility unchanged.
     */
    private void loadPersonalAd() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference getAds = databaseReference.child("Applications Ads");
        getAds.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // clear all of these arrays
                    my_ad_array_name.clear();
                    my_ad_array_desc.clear();
                    my_ad_array_img.clear();
                    my_ad_array_link.clear();
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        // name
                        String dsA = Objects.requireNonNull(ds.child("A").getValue()).toString();
                        my_ad_array_name.add(dsA);
                        // description
                        String dsB = Objects.requireNonNull(ds.child("B").getValue()).toString();
                        my_ad_array_desc.add(dsB);
                        // image
                        String dsC = Objects.requireNonNull(ds.child("C").getValue()).toString();
                        my_ad_array_img.add(dsC);
                        // link
                        String dsD = Objects.requireNonNull(ds.child("D").getValue()).toString();
                        my_ad_array_link.add(dsD);
                    }
                    if (my_ad_array_name.size() != 0) {
                        // pick a random ad
                        Random rand = new Random();
                        int my_big_number = my_ad_array_name.size();
                        // nextInt(size) gives a value from 0 to size-1; with 3 ads the start index
                        // is 0, 1 or 2.
                        my_ad_num = rand.nextInt(my_big_number);
                        // Show the ad view
                        my_ad_layout.setVisibility(View.VISIBLE);
                        my_ad_name.setText(my_ad_array_name.get(my_ad_num));
                        my_ad_description.setText(my_ad_array_desc.get(my_ad_num));
                        // Image
                        Uri uri = Uri.parse(my_ad_array_img.get(my_ad_num));
                        // Picasso shows the placeholder until the image loads, then fills the
                        // ImageView.
                        Picasso.with(BMainActivity.this).load(uri).placeholder(R.drawable.banner_vector_time).into(my_ad_img);
                        // link
                        my_ad_link = my_ad_array_link.get(my_ad_num);
                    }
                } else {
                    my_ad_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d(MAIN_ACTIVITY_TAG, databaseError.getMessage());
            }
        });
    }

    /**
     * Shows the ad at num by the same steps loadPersonalAd uses. Callers keep num between 0 and
     * size-1; with an empty list only the no-data message appears.
     */
    private void loadMoreAd(int num) {
        if (my_ad_array_name.size() != 0) {
            my_ad_name.setText(my_ad_array_name.get(num));
            my_ad_description.setText(my_ad_array_desc.get(num));
            // Image
            Uri uri = Uri.parse(my_ad_array_img.get(num));
            Picasso.with(BMainActivity.this).load(uri).placeholder(R.drawable.banner_vector_time).into(my_ad_img);
            // link
            my_ad_link = my_ad_array_link.get(num);
        } else {
            baseClass.shortMessage(getString(R.string.base_data));
        }
    }


    //**************************** Admob European/Consent *****************************//
    // method to set consent
    private void setConsent(boolean isSet) {
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Admob_Consent", isSet);
        editor.apply();
    }

    // method to set whether the user is in Europe
    private void setEuropean(boolean isEuropean) {
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Admob_European", isEuropean);
        editor.apply();
    }

    /**
     * Stores the numeric consent outcome under DATABASE_ADMOB_EU_CONSENT, using the mapping noted
     * on that constant.
     */
    private void setAdMobEUConsentState(int consent) {
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(DATABASE_ADMOB_EU_CONSENT, consent);
        editor.apply();
    }

    /**
     * Asks the consent SDK for this publisher's status. Inside the EEA, or when the location is
     * unknown, a known choice loads the matching banner and UNKNOWN opens the form. Outside the
     * EEA a personalized banner loads directly. On failure the wait dialog closes, the error is
     * logged and no banner is requested.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.admob_publisher)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                // Check if user in EU
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    setEuropean(true);
                    // user in EU
                    switch (consentStatus) {
                        case PERSONALIZED:
                            setConsent(true);
                            // Current user has given consent selecting Personalized Ads
                            setAdMobEUConsentState(1);
                            if (dialogWait.isShowing()) {
                                dialogWait.dismiss();
                            }
                            createPersonalizedBannerAd();
                            break;
                        case NON_PERSONALIZED:
                            setConsent(true);
                            // Current user has given consent selecting Non-Personalized Ads
                            setAdMobEUConsentState(2);
                            if (dialogWait.isShowing()) {
                                dialogWait.dismiss();
                            }
                            createNonPersonalizedBannerAd();
                            break;
                        case UNKNOWN:
                            // With UNKNOWN the wait dialog stays open; requestConsent's form
                            // callbacks dismiss it when the form opens or fails.
                            setConsent(false);
                            // User has not made a choice yet, show the consent form
                            setAdMobEUConsentState(3);
                            requestConsent();
                            break;
                    }
                } else {
                    // Outside the EEA consent is recorded as given with state 0 and a personalized
                    // banner is requested.
                    setEuropean(false);
                    setConsent(true);
                    setAdMobEUConsentState(0);
                    // user outside EU
                    if (dialogWait.isShowing()) {
                        dialogWait.dismiss();
                    }
                    createPersonalizedBannerAd();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // User's consent status failed to update
                if (dialogWait.isShowing()) {
                    dialogWait.dismiss();
                }
                Log.d(MAIN_ACTIVITY_TAG, s);
            }
        });
    }

    /**
     * If admob_privacy is not a valid URL, the exception is only printed and the builder receives
     * a null URL. load() is asynchronous and leads to onConsentFormLoaded, which shows the form.
     */
    private void requestConsent() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.admob_privacy));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        if (form != null) {
                            form.show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        // hiding loading view
                        if (dialogWait.isShowing()) {
                            dialogWait.dismiss();
                        }
                        baseClass.longMessage(getString(R.string.main_admob_first));
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        setConsent(true);
                        switch (consentStatus) {
                            case PERSONALIZED:
                                setAdMobEUConsentState(1);
                                ConsentInformation.getInstance(BMainActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                                createPersonalizedBannerAd();
                                break;
                            case NON_PERSONALIZED:
                                setAdMobEUConsentState(2);
                                ConsentInformation.getInstance(BMainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                createNonPersonalizedBannerAd();
                                break;
                            case UNKNOWN:
                                setAdMobEUConsentState(3);
                                ConsentInformation.getInstance(BMainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                createNonPersonalizedBannerAd();
                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error clears the consent flag, so the next onCreate shows the
                        // wait dialog and tries the check again.
                        setConsent(false);
                        // Consent form error.
                        if (dialogWait.isShowing()) {
                            dialogWait.dismiss();
                        }
                        Log.d(MAIN_ACTIVITY_TAG, errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    /**
     * The AdMob adapter reads the extra "npa" set to "1" as a request for non-personalized ads.
     */
    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Loads the ad only inside the initialize callback, so the request is sent after the SDK is
     * ready. It is called once per consent outcome and uses the main_banner view from the layout.
     */
    private void createPersonalizedBannerAd() {
        MobileAds.initialize(this, initializationStatus -> {
            // create banner ad
            AdView adView;
            // Gets a reference to our AdView and loads the ad.
            adView = findViewById(R.id.main_banner);
            adView.loadAd(new AdRequest.Builder().build());
        });
    }

    /**
     * Same as the personalized version, except that the request carries the npa extras from
     * getBundleAds.
     */
    private void createNonPersonalizedBannerAd() {
        MobileAds.initialize(this, initializationStatus -> {
            // create banner ad
            AdView adView;
            // Gets a reference to our AdView and loads the ad.
            adView = findViewById(R.id.main_banner);
            adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds()).build());
        });
    }

    /*
     *********************                           **************************
     *********************                           *************************
     *********************   On Click Listneres part **********************
     *********************                           *********************
     *********************                           *******************
     */
    // on public chat
    public void mainPublicChat(View view) {
        if (baseClass.isConnected()) {
            SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
            turkish_username = preferences.getString("Turkish_Username", "Unknown User:");
            arab_username = preferences.getString("Arab_Username", "\u0645\u0633\u062a\u062e\u062f\u0645 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641:");
            FirebaseUser firebaseUser = registerAuth.getCurrentUser();
            if (turkish_username.equals("Unknown User:") || arab_username.equals("\u0645\u0633\u062a\u062e\u062f\u0645 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641:") || firebaseUser == null) {
                Intent intent = new Intent(BMainActivity.this, GRegisterActivity.class);
                intent.putExtra("EXTRA_CHAT_INT", 1);
                startActivity(intent);
            } else {
                // blackList is empty until the onStart read returns, so a click before then passes
                // this check.
                if (blackList.contains(userID)) {
                    Toast.makeText(BMainActivity.this, getString(R.string.chat_blocked), Toast.LENGTH_LONG).show();
                    // checking is user blocked or not
                    isUserBlocked();
                } else {
                    Intent intent = new Intent(BMainActivity.this, HChatActivity.class);
                    intent.putExtra("EXTRA_CHAT_INT", 1);
                    startActivity(intent);
                }
            }
        } else {
            baseClass.shortMessage(getString(R.string.base_net));
        }
    }

    /**
     * Same gate as mainPublicChat, but it passes EXTRA_CHAT_INT 2 and opens the training screen
     * when the checks pass.
     */
    public void mainTraining(View view) {
        if (baseClass.isConnected()) {
            SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
            turkish_username = preferences.getString("Turkish_Username", "Unknown User:");
            arab_username = preferences.getString("Arab_Username", "\u0645\u0633\u062a\u062e\u062f\u0645 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641:");
            FirebaseUser firebaseUser = registerAuth.getCurrentUser();
            if (turkish_username.equals("Unknown User:") || arab_username.equals("\u0645\u0633\u062a\u062e\u062f\u0645 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641:") || firebaseUser == null) {
                Intent intent = new Intent(BMainActivity.this, GRegisterActivity.class);
                intent.putExtra("EXTRA_CHAT_INT", 2);
                startActivity(intent);
            } else {
                if (blackList.contains(userID)) {
                    Toast.makeText(BMainActivity.this, getString(R.string.chat_blocked), Toast.LENGTH_LONG).show();
                    // checking is user blocked or not
                    isUserBlocked();
                } else {
                    Intent intent = new Intent(BMainActivity.this, ITrainingActivity.class);
                    intent.putExtra("EXTRA_CHAT_INT", 2);
                    startActivity(intent);
                }
            }
        } else {
            baseClass.shortMessage(getString(R.string.base_net));
        }
    }

    /**
     * Grammar and stories open in the double sections screen; the level and topic buttons below
     * open the single sections screen, each with its own section key.
     */
    public void mainGrammar(View view) {
        goToSectionsDouble("S_Grammar");
    }

    public void mainA1(View view) {
        goToSections("A1_A");
    }

    public void mainA2(View view) {
        goToSections("A2_A");
    }

    public void mainB1(View view) {
        goToSections("B1_A");
    }

    public void mainB2(View view) {
        goToSections("B2_A");
    }

    public void mainC1(View view) {
        goToSections("C1_A");
    }

    public void mainC2(View view) {
        goToSections("C2_A");
    }

    public void mainBook(View view) {
        goToSections("Q");
    }

    public void mainConversations(View view) {
        goToSections("S_C");
    }

    public void mainStories(View view) {
        goToSectionsDouble("S_Story");
    }

    public void mainMex(View view) {
        goToSections("G_A");
    }

    public void mainSpeech(View view) {
        // The dialog's show listener clears the text and reapplies the saved speech rate.
        dialogSpeech.show();
    }

    public void mainExams(View view) {
        // Exams only show a message for now; no screen opens.
        baseClass.longMessage(getString(R.string.main_soon));
    }

    public void mainSettings(View view) {
        Intent intent = new Intent(BMainActivity.this, CSettingsActivity.class);
        startActivity(intent);
    }

    public void mainArchive(View view) {
        Intent intent = new Intent(BMainActivity.this, JArchivesActivity.class);
        startActivity(intent);
    }

    /**
     * Needs a connection because the OK button opens an external link.
     */
    public void myPersonalAd(View view) {
        if (baseClass.isConnected()) {
            moreAppsDialog.show();
        } else {
            baseClass.shortMessage(getString(R.string.base_net));
        }
    }

    /**
     * Steps back one ad, stopping at index 0. For example, index 2 becomes 1 and that ad is shown;
     * at 0 the start message appears instead.
     */
    public void myAdBack(View view) {
        if (baseClass.isConnected()) {
            if (my_ad_num != 0) {
                my_ad_num = my_ad_num - 1;
                loadMoreAd(my_ad_num);
            } else {
                baseClass.shortMessage(getString(R.string.my_ad_in_start));
            }
        } else {
            baseClass.longMessage(getString(R.string.base_net));
        }
    }

    /**
     * Steps forward one ad, stopping at the last index. With 3 ads, index 1 becomes 2; at index 2
     * the end message appears instead.
     */
    public void myAdNext(View view) {
        if (baseClass.isConnected()) {
            if (my_ad_num != my_ad_array_name.size() - 1) {
                my_ad_num = my_ad_num + 1;
                loadMoreAd(my_ad_num);
            } else {
                baseClass.shortMessage(getString(R.string.my_ad_in_end));
            }
        } else {
            baseClass.longMessage(getString(R.string.base_net));
        }
    }

    public void mainExit(View view) {
        // The exit button reuses the Back confirmation dialog rather than closing the screen
        // directly.
        onBackPressed();
    }

    //*****************************************************************************//
    //                            my banner place                                  //
    //*****************************************************************************//
    private void loadMyBanner() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference getBanner = databaseReference.child(FIRE_BASE).child("My Banner");
        getBanner.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    my_banner_state = Objects.requireNonNull(snapshot.child("State Banner").getValue()).toString(); // state name
                    my_banner_link_img = Objects.requireNonNull(snapshot.child("Link Image").getValue()).toString(); // image link
                    my_banner_link_base = Objects.requireNonNull(snapshot.child("Link Base").getValue()).toString(); // base link
                    my_banner_link_state = Objects.requireNonNull(snapshot.child("State Link").getValue()).toString(); // state link
                    // checking
                    if (my_banner_link_img != null && !my_banner_link_img.equals(" ") && !my_banner_state.equals("no")) {
                        Uri uri = Uri.parse(my_banner_link_img);
                        Picasso.with(BMainActivity.this).load(uri).into(my_banner_img);
                        my_banner_img.setVisibility(View.VISIBLE);
                    } else {
                        my_banner_img.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d(MAIN_ACTIVITY_TAG, databaseError.getMessage());
            }
        });
    }

    /**
     * Opens the confirmation dialog only when the base link is set, is not a single space and the
     * link state is not "no". Before the first banner read the link is null, the check stops at
     * the null test and the toast appears instead.
     */
    public void myBannerClick(View view) {
        if (my_banner_link_base != null && !my_banner_link_base.equals(" ") && !my_banner_link_state.equals("no")) {
            Dialog dialog = new Dialog(BMainActivity.this);
            dialog.setContentView(R.layout.private_dialog_base);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
            dialog.setOnDismissListener(dialogInterface -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
            TextView textView = dialog.findViewById(R.id.dialog_base_message);
            Button dialog_ok = dialog.findViewById(R.id.dialog_base_ok);
            Button dialog_no = dialog.findViewById(R.id.dialog_base_no);
            textView.setText(getString(R.string.dialog_banner));
            dialog.show();
            // The dialog closes before the browser intent starts, so it is not left showing when
            // the user comes back.
            dialog_ok.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(my_banner_link_base));
                startActivity(intent);
            });
            dialog_no.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            });
        } else {
            Toast.makeText(BMainActivity.this, R.string.my_ad_no_link, Toast.LENGTH_SHORT).show();
        }
    }
}
