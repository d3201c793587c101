/*
 * Robolectric tests that walk the lesson screens from the main menu. The level, book, conversation
 * and mixed buttons open a sections list, and a row there opens a sentence table. The grammar and
 * stories buttons open a two-line list that leads to a reader. The tests check titles and table
 * names, spoken text, clipboard contents, share intents, the offline case and the notice dialog
 * that shows only once.
 */
package com.elviren.learnturkish;

import static com.elviren.learnturkish.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    /** Each main lesson button and the section it opens. */
    private static final String[][] SECTION_BUTTONS = {{"A1", "A1_A"}, {"A2", "A2_A"}, {"B1", "B1_A"}, {"B2", "B2_A"},
            {"C1", "C1_A"}, {"C2", "C2_A"}, {"Book", "Q"}, {"Conversations", "S_C"}, {"Mixed", "G_A"}};

    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Builds the row straight from the adapter with no convertView, so it does not depend on
        // whether the ListView has laid the row out.
        return adapter.getView(position, null, list);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps every main button whose section matches, then clicks the chosen row's title and follows
     * each screen that starts; a section missing from SECTION_BUTTONS taps nothing, leaving no
     * sections screen to follow.
     */
    private static LSentencesActivity openLesson(String section, int lesson) {
        BMainActivity main = start(BMainActivity.class);
        for (String[] button : SECTION_BUTTONS) {
            if (button[1].equals(section)) {
                tap(main, button[0]);
            }
        }
        KSectionsActivity sections = follow(main, KSectionsActivity.class);
        row(sections.findViewById(R.id.sections_list), lesson).findViewById(R.id.design_section_button).performClick();
        return follow(sections, LSentencesActivity.class);
    }

    @Test
    public void eachLevelButtonListsItsLessonsAndATitleOpensItsTable() {
        BMainActivity main = start(BMainActivity.class);
        for (String[] button : SECTION_BUTTONS) {
            // The same main instance is reused, and follow picks up whichever screen the last tap
            // started.
            tap(main, button[0]);
            KSectionsActivity sections = follow(main, KSectionsActivity.class);
            assertEquals(button[1], sections.getIntent().getStringExtra("SECTION_NAME"));
            ListView list = sections.findViewById(R.id.sections_list);
            // Every section holds two lessons in this data; the button's text is the assertion
            // message.
            assertEquals(button[0], 2, list.getAdapter().getCount());
            // The first row must not show the no-data text, which would mean its table did not
            // load.
            assertNotEquals(string(R.string.base_data), rowText(row(list, 0), R.id.design_section_button));
        }

        tap(main, "A2");
        KSectionsActivity a2 = follow(main, KSectionsActivity.class);
        // Row 1 of A2 opens table A2_A_07, so table names do not follow the row index.
        View restaurant = row(a2.findViewById(R.id.sections_list), 1);
        assertEquals("Restoranda - في المطعم", rowText(restaurant, R.id.design_section_button));
        restaurant.findViewById(R.id.design_section_button).performClick();
        LSentencesActivity sentences = follow(a2, LSentencesActivity.class);
        assertEquals("A2_A_07", sentences.getIntent().getStringExtra("TABLE_NAME"));
        assertEquals("Menüyü alabilir miyim?", rowText(row(sentences.findViewById(R.id.sentences_list), 0), R.id.design_sentences_turkish));
    }

    @Test
    public void sentencesAreSpokenCopiedAndSharedWithANoticeShownOnce() {
        LSentencesActivity sentences = openLesson("A1_A", 0);
        // The notice dialog appears when the first lesson is opened.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.base_notice), ((TextView) notice.findViewById(R.id.dialog_notice_title)).getText().toString());
        notice.findViewById(R.id.dialog_notice_button).performClick();
        assertFalse(notice.isShowing());

        View first = row(sentences.findViewById(R.id.sentences_list), 0);
        assertEquals("Merhaba!", rowText(first, R.id.design_sentences_turkish));
        assertEquals("مرحبا!", rowText(first, R.id.design_sentences_arab));
        // Speech on a row speaks that sentence, while Speech on the screen speaks every Turkish
        // sentence in the table, joined by newlines.
        tap(first, "Speech");
        assertEquals("Merhaba!", spoken());
        tap(sentences, "Speech");
        assertEquals("Merhaba!\nGünaydın.\nNasılsın?", spoken());

        tap(first, "Copy");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the Turkish line, then the Arabic line, then further lines ending
        // with the app_link string.
        assertTrue(copied.startsWith("Merhaba!\nمرحبا!\n"));
        assertTrue(copied.endsWith(string(R.string.app_link)));
        assertEquals(string(R.string.base_copy_done), toast());

        tap(first, "Share");
        Intent chooser = shadowOf(sentences).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a send intent in a chooser that carries exactly the copied text.
        assertEquals(copied, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        tap(sentences, "Sound settings");
        follow(sentences, ESoundSettingsActivity.class);

        Dialog before = ShadowDialog.getLatestDialog();
        openLesson("A1_A", 1);
        // Opening a second lesson shows no new dialog, because the latest dialog is still the one
        // from before.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bookRowsShowTheWordFirstAndSpeakIt() {
        LSentencesActivity sentences = openLesson("Q", 0);

        View first = row(sentences.findViewById(R.id.sentences_list), 0);
        assertEquals("Kitap", rowText(first, R.id.design_sentences_turkish));
        // Book rows put the word in the Turkish field, with the Arabic sentence and its Turkish
        // example below, and only the word is spoken.
        assertEquals("هذا الكتاب جميل جدًا.\nBu kitap çok güzel.", rowText(first, R.id.design_sentences_arab));
        tap(first, "Speech");
        assertEquals("Kitap", spoken());
    }

    @Test
    public void copyAndShareNeedTheNetwork() {
        LSentencesActivity sentences = openLesson("S_C", 0);
        // The network is cut only after the lesson has opened, so only copy and share see the
        // offline state.
        offline();

        View first = row(sentences.findViewById(R.id.sentences_list), 0);
        tap(first, "Copy");
        assertEquals(string(R.string.base_net), toast());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Offline, copy writes no clip and share starts no activity.
        assertFalse(clipboard.hasPrimaryClip());
        tap(first, "Share");
        assertNull(shadowOf(sentences).getNextStartedActivity());
    }

    @Test
    public void grammarListOpensTheReaderWithItsDescription() {
        BMainActivity main = start(BMainActivity.class);
        tap(main, "Grammar");
        MSectionsDoubleActivity grammar = follow(main, MSectionsDoubleActivity.class);
        ListView list = grammar.findViewById(R.id.sections_double_list);
        assertEquals(2, list.getAdapter().getCount());

        View second = row(list, 1);
        assertEquals("Çoğul eki - لاحقة الجمع", rowText(second, R.id.design_section_double_button));
        second.findViewById(R.id.design_section_double_button).performClick();
        NReedActivity reader = follow(grammar, NReedActivity.class);

        assertEquals("Çoğul eki - لاحقة الجمع", ((TextView) reader.findViewById(R.id.reed_title)).getText().toString());
        assertTrue(((TextView) reader.findViewById(R.id.reed_description)).getText().toString().contains("masalar"));
        // For a grammar entry the reader shows its back control and hides the story layout.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reed_back).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.reed_story_layout).getVisibility());
    }

    @Test
    public void aTitleThatIsNotInItsTableShowsNoData() {
        start(BMainActivity.class);
        // The reader is launched directly with a title that is not in S_Grammar, so the
        // description falls back to the no-data text.
        NReedActivity reader = start(NReedActivity.class, new Intent(app(), NReedActivity.class)
                .putExtra(MSectionsDoubleActivity.DOUBLE_EXTRA_TITLE, "Geçmiş zaman").putExtra("SECTION_NAME", "S_Grammar"));

        assertEquals(string(R.string.base_data), ((TextView) reader.findViewById(R.id.reed_description)).getText().toString());
    }

    @Test
    public void storiesShowTurkishThenArabicAndAreSpokenAndCopied() {
        BMainActivity main = start(BMainActivity.class);
        tap(main, "Stories");
        MSectionsDoubleActivity stories = follow(main, MSectionsDoubleActivity.class);
        View first = row(stories.findViewById(R.id.sections_double_list), 0);
        // Story titles join the Turkish and Arabic titles with a newline.
        assertEquals("Tilki ve Üzüm\nالثعلب والعنب", rowText(first, R.id.design_section_double_button));
        first.findViewById(R.id.design_section_double_button).performClick();
        NReedActivity reader = follow(stories, NReedActivity.class);

        assertEquals("Tilki ve Üzüm\nالثعلب والعنب", ((TextView) reader.findViewById(R.id.reed_title)).getText().toString());
        String description = ((TextView) reader.findViewById(R.id.reed_description)).getText().toString();
        assertTrue(description.startsWith("Aç bir tilki bağda üzüm gördü."));
        // The description holds the Turkish text first and the Arabic text on a later line.
        assertTrue(description.contains("\nرأى ثعلب جائع"));

        tap(reader, "Read aloud");
        // Read aloud speaks the whole description, the Arabic part included.
        assertEquals(description, spoken());
        tap(reader, "Copy");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy starts with the title, a newline, and then the description.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Tilki ve Üzüm\nالثعلب والعنب\n" + description));
        tap(reader, "Sound settings");
        follow(reader, ESoundSettingsActivity.class);
    }
}
