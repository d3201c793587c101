/*
 * Robolectric tests that drive the main screen and the screens it opens the way a user would,
 * through the shared Screens helpers. Each test starts an activity, taps views by their visible
 * text, and then checks what came back: preferences, the copied SQLite database, dialogs, toasts,
 * started intents and the shadowed text-to-speech engine. Within one test a later start sees the
 * preference and database files an earlier start left behind, and the first test relies on this.
 */
package com.elviren.learnturkish;

import static com.elviren.learnturkish.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Every label the main screen must show after start. find compares the whole text of a visible
     * TextView, so each entry must equal its button label exactly.
     */
    private static final String[] LESSON_BUTTONS = {"Grammar", "A1", "A2", "B1", "B2", "C1", "C2", "Book",
            "Conversations", "Stories", "Mixed", "Speech", "Exams", "Settings", "Archives", "Exit"};

    @Test
    public void firstStartWritesDefaultsAndCopiesTheDatabaseAndASecondStartKeepsThem() {
        BMainActivity main = start(BMainActivity.class);

        assertEquals(string(R.string.app_name), ((Toolbar) main.findViewById(R.id.main_toolbar)).getTitle());
        for (String button : LESSON_BUTTONS) {
            assertNotNull(button, find(main.getWindow().getDecorView(), button));
        }
        assertEquals(50, prefs().getInt("MessagesCount", 0));
        assertEquals(0.8f, prefs().getFloat("Speech_Speed", 0), 0);
        assertEquals("Unknown User:", prefs().getString("Turkish_Username", null));
        // The first-use flag is kept in its own preferences file, not in the one prefs() reads.
        assertFalse(app().getSharedPreferences("LearnTurkishFirst", Context.MODE_PRIVATE).getBoolean("IsFirstUse", true));
        File database = app().getDatabasePath("turkish_database.db");
        // Opens the copied file straight from the app's database path, so the check does not
        // depend on the app's own database helper.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            assertEquals(2, android.database.DatabaseUtils.longForQuery(db, "select version_number from App_Information", null));
            // A marker table that only survives if the second start neither recopies nor replaces
            // the database file.
            db.execSQL("create table Kept (x)");
        }

        // The speed is changed before the second start so that any rewrite of the defaults at
        // start would show up as 0.8 again.
        prefs().edit().putFloat("Speech_Speed", 1.5f).apply();
        start(BMainActivity.class);

        assertEquals(1.5f, prefs().getFloat("Speech_Speed", 0), 0);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // A count of 1 in sqlite_master proves the marker table, and so the original file, is
            // still there.
            assertEquals(1, android.database.DatabaseUtils.longForQuery(db, "select count(*) from sqlite_master where name = 'Kept'", null));
        }
    }

    @Test
    public void speechDialogSpeaksTheTypedTextAtTheStoredSpeed() {
        BMainActivity main = start(BMainActivity.class);
        // The speed is written only after the screen has started, so the dialog must read the
        // preference no earlier than the tap that opens it.
        prefs().edit().putFloat("Speech_Speed", 1.2f).apply();

        tap(main, "Speech");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_speech_edit)).setText("Günaydın");
        dialog.findViewById(R.id.dialog_speech_speech).performClick();

        assertEquals("Günaydın", spoken());
        // speechRate reports the engine's rate scaled by 100, so the stored 1.2f must arrive as
        // 120.
        assertEquals(120, speechRate());
    }

    @Test
    public void menuSharesTheAppAndRatesItOnline() {
        BMainActivity main = start(BMainActivity.class);

        // The Share menu item only opens a confirmation dialog; the chooser is started only after
        // OK is pressed.
        shadowOf(main).clickMenuItem(R.id.menu_main_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.dialog_share), ((TextView) dialog.findViewById(R.id.dialog_base_message)).getText().toString());
        dialog.findViewById(R.id.dialog_base_ok).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so the shared text is read
        // from that inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(string(R.string.main_share_text_1)));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.elviren.learnturkish"));

        shadowOf(main).clickMenuItem(R.id.menu_main_rate);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_ok).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(string(R.string.app_link), rate.getDataString());

        // Once offline, Rate must not open a dialog. The test keeps the latest dialog from before
        // the tap and checks that it is still the latest afterwards, which proves no new one was
        // shown; a network toast appears instead.
        offline();
        Dialog shareDialog = ShadowDialog.getLatestDialog();
        shadowOf(main).clickMenuItem(R.id.menu_main_rate);
        assertSame(shareDialog, ShadowDialog.getLatestDialog());
        assertEquals(string(R.string.base_net), toast());
    }

    @Test
    public void exitAsksFirstAndNoKeepsTheAppWhileExamsAreComingSoon() {
        BMainActivity main = start(BMainActivity.class);

        tap(main, "Exit");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No must dismiss the dialog without finishing the activity.
        dialog.findViewById(R.id.dialog_base_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        tap(main, "Exams");
        assertEquals(string(R.string.main_soon), toast());
    }

    @Test
    public void settingsButtonLeadsToTheNotificationAndSoundSettings() {
        BMainActivity main = start(BMainActivity.class);

        tap(main, "Settings");
        // follow checks that the next started intent targets exactly this class and then starts
        // it; a tap that launches nothing or the wrong screen fails here.
        CSettingsActivity settings = follow(main, CSettingsActivity.class);
        tap(settings, "Notifications");
        follow(settings, DNotificationSettingsActivity.class);
        // This taps again on the settings screen, which is still alive after the first follow, so
        // both buttons are checked from the same screen.
        tap(settings, "Sound settings");
        follow(settings, ESoundSettingsActivity.class);
    }

    @Test
    public void archivesShowTheBundledText() throws Exception {
        BMainActivity main = start(BMainActivity.class);

        tap(main, "Archives");
        JArchivesActivity archives = follow(main, JArchivesActivity.class);

        // The expected text is read from the bundled asset as UTF-8, so the test follows the
        // asset's content. The startsWith check below stops the test from passing when both sides
        // are empty.
        String expected = new String(app().getAssets().open("archives.txt").readAllBytes(), "UTF-8");
        assertEquals(expected, ((TextView) archives.findViewById(R.id.archives_archives)).getText().toString());
        assertTrue(expected.startsWith("Learn Turkish"));
    }

    @Test
    public void offlineStartHidesTheOwnAdAndBanner() {
        // Going offline before start matters because the ad and banner visibility is expected to
        // be decided while the screen starts.
        offline();
        BMainActivity main = start(BMainActivity.class);

        assertEquals(View.GONE, main.findViewById(R.id.my_ad_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_banner_ad).getVisibility());
    }

    @Test
    public void aSpeedChosenInSoundSettingsIsStoredAndUsedByTheNextSpeakingScreen() {
        ESoundSettingsActivity sound = start(ESoundSettingsActivity.class);
        android.widget.SeekBar seekBar = sound.findViewById(R.id.sound_seekbar);
        assertEquals(7, seekBar.getProgress());

        // setProgress alone must store the new speed and update the label; no save button is
        // tapped.
        seekBar.setProgress(14);

        // The tolerance allows for a speed computed in float arithmetic from the bar position.
        assertEquals(1.5f, prefs().getFloat("Speech_Speed", 0), 0.001);
        assertEquals("Speech speed: 1.5", ((TextView) sound.findViewById(R.id.sound_speed_text)).getText().toString());
        // A fresh speaking screen must pick up the stored 1.5, which speechRate reports as 150.
        start(OOpenActivity.class, new Intent(app(), OOpenActivity.class)
                .putExtra(OOpenActivity.SENTENCES_MODE, OOpenActivity.NOTIFICATIONS_MODE));
        assertEquals(150, speechRate());
    }

    @Test
    public void everySpeakingScreenShutsDownTheEngineItReplacesAndTheLastOneWhenItCloses() {
        // Starting the main screen first runs its first-start setup, so the lesson tables the
        // later screens read already exist.
        start(BMainActivity.class);
        assertSpeechReleased(BMainActivity.class, new Intent(app(), BMainActivity.class));
        assertSpeechReleased(LSentencesActivity.class, new Intent(app(), LSentencesActivity.class).putExtra("TABLE_NAME", "A1_A_01"));
        assertSpeechReleased(NReedActivity.class, new Intent(app(), NReedActivity.class)
                .putExtra(MSectionsDoubleActivity.DOUBLE_EXTRA_TITLE, "Çoğul eki - لاحقة الجمع").putExtra("SECTION_NAME", "S_Grammar"));
        assertSpeechReleased(OOpenActivity.class, new Intent(app(), OOpenActivity.class)
                .putExtra(OOpenActivity.SENTENCES_MODE, OOpenActivity.NOTIFICATIONS_MODE));
    }

    /** Opens the screen, leaves it and comes back, then closes it. */
    private static <T extends Activity> void assertSpeechReleased(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; the engine created here is the one the screen will
        // replace.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Leaving and returning through stop and restart must create a new engine and shut down
        // the previous one.
        controller.pause().stop().restart().start().resume();
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(first, last);
        assertTrue(screen.getSimpleName(), shadowOf(first).isShutdown());
        // Destroying the screen must shut down the engine it holds last.
        controller.pause().stop().destroy();
        assertTrue(screen.getSimpleName(), shadowOf(last).isShutdown());
    }
}
