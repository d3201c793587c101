/*
 * Supplies the rows of a home-screen collection widget, with one Turkish/Arabic pair per row. For
 * each widget id, the factory reads the table name saved under "WidgetTable_<id>" in the
 * "LearnTurkishWidget" preferences. It then makes sure the bundled database file is in place and
 * loads that table's "turk" and "arab" columns into two parallel lists. When the saved name is not
 * in the section list, a random section is chosen and stored, so later factories for that widget
 * show the same one. getViewAt joins the pair at a position into one text cell that carries its
 * position for clicks.
 */
package com.elviren.learnturkish;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class WidgetService extends RemoteViewsService {

    /***
     *
     * The default table to be shown at the list
     */
    public static final String DEFAULT_TABLE = "A2_A_07";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        //noinspection ReturnOfInnerClass
        return new widget_factory(getApplicationContext(),intent);
    }

    /**
     * All rows are loaded once in the constructor, and the lifecycle callbacks are empty, so the
     * lists never change during the factory's life.
     */
    class widget_factory implements RemoteViewsFactory{

        private final Context context;

        private final ArrayList<String> turkishData;

        private final ArrayList<String> arabData;

        widget_factory(Context ctx, Intent intent) {
            context = ctx;
            // Without the extra, the key becomes "WidgetTable_0", since INVALID_APPWIDGET_ID is 0.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            SharedPreferences pr = ctx.getSharedPreferences(
                    "LearnTurkishWidget", MODE_PRIVATE);
            String wdTable = pr.getString("WidgetTable_"+appWidgetId,DEFAULT_TABLE);
            ZipDataBaseHelper zipDataBaseHelper = new ZipDataBaseHelper(ctx);
            try {
                zipDataBaseHelper.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the database file is missing, getData returns only the placeholder string, which
            // then becomes the only candidate section.
            ArrayList<String> table_All = zipDataBaseHelper.getData("All_Tables", "sections");

            if(table_All.contains(wdTable)) {
                turkishData = zipDataBaseHelper.getData(wdTable, "turk");
                arabData = zipDataBaseHelper.getData(wdTable, "arab");
            } else {
                // Unknown table stored for this widget: pick a random one and remember it
                Random rand = new Random();
                int tableIndex = rand.nextInt(table_All.size());
                SharedPreferences.Editor edit = getSharedPreferences(
                        "LearnTurkishWidget", MODE_PRIVATE).edit();
                edit.putString("WidgetTable_"+appWidgetId,
                        table_All.get(tableIndex));
                edit.apply();
                SharedPreferences pre = ctx.getSharedPreferences(
                        "LearnTurkishWidget", MODE_PRIVATE);
                // apply() updates the in-memory preferences at once, so this read returns the name
                // just stored even while the disk write is pending.
                String table = pre.getString("WidgetTable_"+appWidgetId,DEFAULT_TABLE);

                turkishData = zipDataBaseHelper.getData(table, "turk");
                arabData = zipDataBaseHelper.getData(table, "arab");
            }
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            // The count follows the Turkish list, and the Arabic list is indexed with the same
            // position, so both columns must have as many rows.
            return turkishData.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            String align = getString(R.string.base_half_divider);
            // The Turkish word, the divider string and the Arabic word become three lines in one
            // text view.
            final String place_holder = turkishData.get(position) +
                    "\n" +
                    align +
                    "\n" +
                    arabData.get(position);

            final RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.widget_design_layout);
            rv.setTextViewText(R.id.widget_design_layout,place_holder);
            final Intent fillIntent = new Intent();
            // Only the position travels with the click; Android merges it into the pending-intent
            // template set on the collection view.
            fillIntent.putExtra("extraItemPosition",position);
            rv.setOnClickFillInIntent(R.id.widget_design_layout, fillIntent);

            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the launcher show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions and are declared stable, which holds because the lists are fixed
            // after construction.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
