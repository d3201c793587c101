/*
 * Tests of the sentence widget. The configure screen stores the chosen table for each widget id in
 * its own preferences file. WidgetService's factory serves the rows of that table, and both the
 * row broadcast and the widget's PendingIntent template turn a tapped row into an OOpenActivity
 * launch in widget mode. place and tapRow act as the widget host: the first adds a configured
 * widget, the second fills a row position into the widget's template and sends it.
 */
package com.elviren.learnturkish;

import static com.elviren.learnturkish.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static SharedPreferences widgetPrefs() {
        return app().getSharedPreferences(WidgetSentenceConfigureActivity.DATABASE_WIDGET_BASE, Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh service each call; the widget id extra decides which stored table the factory
     * reads.
     */
    private static RemoteViewsService.RemoteViewsFactory factory(int widgetId) {
        WidgetService service = Robolectric.setupService(WidgetService.class);
        return service.onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    @Test
    public void placedWidgetSavesTheChosenTableServesItsRowsAndOpensATappedRow() {
        int widgetId = shadowOf(AppWidgetManager.getInstance(app())).createWidget(WidgetSentence.class, R.layout.widget_design_sentence);
        WidgetSentenceConfigureActivity configure = start(WidgetSentenceConfigureActivity.class,
                new Intent(app(), WidgetSentenceConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));

        Spinner spinner = configure.findViewById(R.id.widget_spinner);
        // The spinner lists 18 tables. Entry 3 is shown as "A2 - Restoranda" but is stored as
        // A2_A_07, so a label and its table name differ.
        assertEquals(18, spinner.getAdapter().getCount());
        assertEquals("A2 - Restoranda", spinner.getAdapter().getItem(3));
        spinner.setSelection(3);
        tap(configure, "Done");

        assertEquals("A2_A_07", widgetPrefs().getString("WidgetTable_" + widgetId, null));
        // Confirming must return RESULT_OK with the same widget id and finish, as a widget
        // configure screen has to.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(widgetId, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(configure.isFinishing());

        RemoteViewsService.RemoteViewsFactory rows = factory(widgetId);
        assertEquals(3, rows.getCount());
        // Applying the RemoteViews into a throwaway parent inflates the row, so its text can be
        // read.
        TextView row = (TextView) rows.getViewAt(1).apply(app(), new FrameLayout(app()));
        // A row shows the Turkish line, the divider string and the Arabic line, separated by
        // newlines.
        assertEquals("Bir çay lütfen.\n" + string(R.string.base_half_divider) + "\nشاي واحد من فضلك.", row.getText().toString());

        // Sends the row-tap broadcast with position 1 only. The launched intent must still name
        // A2_A_07 and row 1.
        app().sendBroadcast(new Intent(app(), WidgetSentence.class).setAction(WidgetSentence.WIDGET_STACK_ACTION)
                .putExtra(WidgetSentence.EXTRA_ITEM_POSITION, 1));
        idle();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(OOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(OOpenActivity.WIDGET_MODE, open.getStringExtra(OOpenActivity.SENTENCES_MODE));
        assertEquals("A2_A_07", open.getStringExtra(OOpenActivity.SENTENCES_TABLE));
        assertEquals(1, open.getIntExtra(OOpenActivity.SENTENCES_NUM, -1));
    }

    @Test
    public void aWidgetWhoseTableIsGoneGetsAnotherListedTable() {
        // The main screen's start prepares the database that the factory reads its tables from.
        start(BMainActivity.class);
        // A table name that does not exist in the database, which the factory must replace.
        widgetPrefs().edit().putString("WidgetTable_7", "Old_Table").apply();

        RemoteViewsService.RemoteViewsFactory rows = factory(7);

        String table = widgetPrefs().getString("WidgetTable_7", null);
        assertNotEquals("Old_Table", table);
        // The replacement must be one of the listed table families followed by _0 and a single
        // digit, for example A1_A_03.
        assertTrue(table.matches("(A1_A|A2_A|B1_A|B2_A|C1_A|C2_A|Q|S_C|G_A)_0\\d"));
        assertEquals(3, rows.getCount());
    }

    @Test
    public void aTapOnTheFirstOfTwoWidgetsOpensTheFirstWidgetsTableAlsoAfterAnUpdate() throws Exception {
        // Place 3 is A2_A_07 and place 0 is another table, so a tap routed to the wrong widget
        // would show up as a different table name.
        int first = place(3);
        int second = place(0);

        Intent open = tapRow(first, 2);
        assertEquals("A2_A_07", open.getStringExtra(OOpenActivity.SENTENCES_TABLE));
        assertEquals(2, open.getIntExtra(OOpenActivity.SENTENCES_NUM, -1));

        // An update of both widgets must keep each widget's template pointing at its own table.
        new WidgetSentence().onUpdate(app(), AppWidgetManager.getInstance(app()), new int[]{first, second});
        assertEquals("A2_A_07", tapRow(first, 0).getStringExtra(OOpenActivity.SENTENCES_TABLE));
    }

    /** Places a widget and chooses the table at the given place of the configure screen's list. */
    private static int place(int choice) {
        int widgetId = shadowOf(AppWidgetManager.getInstance(app())).createWidget(WidgetSentence.class, R.layout.widget_design_sentence);
        WidgetSentenceConfigureActivity configure = start(WidgetSentenceConfigureActivity.class,
                new Intent(app(), WidgetSentenceConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        ((Spinner) configure.findViewById(R.id.widget_spinner)).setSelection(choice);
        tap(configure, "Done");
        return widgetId;
    }

    /** Taps a row of the widget as the host does: the row's position filled into the widget's template. */
    private static Intent tapRow(int widgetId, int position) throws Exception {
        // Reads the PendingIntent template from the tag of the stack view in the host's view for
        // this widget.
        PendingIntent template = (PendingIntent) shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId)
                .findViewById(R.id.widget_design_stack).getTag();
        // The fill-in intent carries only the position, which is merged into the template as a
        // host would merge it.
        template.send(app(), 0, new Intent().putExtra(WidgetSentence.EXTRA_ITEM_POSITION, position));
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }
}
