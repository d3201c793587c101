/*
 * Robolectric tests that set the shared ad counter, open a screen, press its Back control, and
 * then check two things: whether the screen's log tag holds the shown-ad line, and the counter's
 * new value. Each test starts BMainActivity before writing the counter. The sentences test decides
 * its ad by the Extra Ads Num extra rather than by the counter.
 */
package com.elviren.learnturkish;

import static com.elviren.learnturkish.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The interstitial rules of the screens, on the shared "Show Ad num" counter or the row number. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private static boolean adShown(String tag) {
        // Detects an ad by the exact message the screen logs under its tag, as captured by
        // Robolectric's ShadowLog.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals("Interstitial ad was shown."));
    }

    private static int counter() {
        // -1 means the counter was never written.
        return prefs().getInt(BMainActivity.DATABASE_SHOW_ADS, -1);
    }

    private static Intent section(String name) {
        return new Intent(app(), KSectionsActivity.class).putExtra("SECTION_NAME", name);
    }

    @Test
    public void archivesShowAnAdOnAMultipleOfFiveAndOnlyThenMoveOnFromIt() {
        start(BMainActivity.class);
        prefs().edit().putInt(BMainActivity.DATABASE_SHOW_ADS, 4).apply();

        // Starting at 4, the first Back shows nothing and moves the counter to 5; the second Back
        // shows an ad at 5 and moves it to 6.
        tap(start(JArchivesActivity.class), "Back");
        assertFalse(adShown("ARCHIVES_TAG"));
        assertEquals(5, counter());

        tap(start(JArchivesActivity.class), "Back");
        assertTrue(adShown("ARCHIVES_TAG"));
        assertEquals(6, counter());
    }

    @Test
    public void theSectionsScreenMovesTheCounterOnAfterItsAdAndWrapsAt99() {
        start(BMainActivity.class);
        prefs().edit().putInt(BMainActivity.DATABASE_SHOW_ADS, 5).apply();

        tap(start(KSectionsActivity.class, section("B1_A")), "Back");
        assertTrue(adShown("SECTIONS_TAG"));
        assertEquals(6, counter());

        // From 99 the counter wraps round to 1 instead of reaching 100.
        prefs().edit().putInt(BMainActivity.DATABASE_SHOW_ADS, 99).apply();
        tap(start(KSectionsActivity.class, section("B1_A")), "Back");
        assertEquals(1, counter());
    }

    @Test
    public void notificationSettingsAdvanceTheCounterOnEveryBack() {
        start(BMainActivity.class);
        prefs().edit().putInt(BMainActivity.DATABASE_SHOW_ADS, 5).apply();

        tap(start(DNotificationSettingsActivity.class), "Back");
        assertTrue(adShown("NOTIFICATION_TAG"));
        assertEquals(6, counter());

        tap(start(DNotificationSettingsActivity.class), "Back");
        // The second Back also moves the counter, from 6 to 7, so this screen advances it whether
        // or not an ad showed.
        assertEquals(7, counter());
    }

    @Test
    public void sentencesShowAnAdOnBackFromEveryFifthLesson() {
        start(BMainActivity.class);
        prefs().edit().putInt(BMainActivity.DATABASE_SHOW_ADS, 5).apply();
        // Extra Ads Num carries the lesson number: 6 is not a multiple of five, while 5 is.
        Intent sixth = new Intent(app(), LSentencesActivity.class).putExtra("TABLE_NAME", "A1_A_01").putExtra("Extra Ads Num", 6);

        tap(start(LSentencesActivity.class, sixth), "Back");
        assertFalse(adShown("SENTENCES_TAG"));

        tap(start(LSentencesActivity.class, sixth.putExtra("Extra Ads Num", 5)), "Back");
        assertTrue(adShown("SENTENCES_TAG"));
        // The sentences screen leaves the counter at 5 after its ad.
        assertEquals(5, counter());
    }
}
