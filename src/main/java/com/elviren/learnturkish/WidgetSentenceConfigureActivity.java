/*
 * Lets the user pick a sentence section for a newly placed widget, stores the matching table name
 * under the widget id, draws the widget and reports success to the host. Titles fill the spinner
 * while section names are kept in a parallel list, so the chosen position maps to a table. The
 * result stays RESULT_CANCELED until configureDone runs, so leaving the screen cancels the
 * placement.
 */
package com.elviren.learnturkish;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RemoteViews;
import android.widget.Spinner;

import java.io.IOException;
import java.util.ArrayList;

public class WidgetSentenceConfigureActivity extends Activity {

    public static final String DATABASE_WIDGET_BASE = "LearnTurkishWidget";
    public static final String DATABASE_WIDGET_TABLE = "WidgetTable_";
    public static final String SQLITE_ARCHIVES = "All_Tables";
    /**
     * Parallel to the spinner's titles list; configureDone indexes it by the selected spinner
     * position.
     */
    private ArrayList<String> array_tables = new ArrayList<>();
    private Spinner spinner_tables;
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.widget_sentence_configure);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The result is set to cancelled first, so backing out removes the new widget.
        setResult(RESULT_CANCELED, resultValue);
        // Without a valid widget id there is nothing to configure.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        spinner_tables = findViewById(R.id.widget_spinner);

        ZipDataBaseHelper helper = new ZipDataBaseHelper(getApplicationContext());
        try {
            helper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<String> array_sections;
        // Titles and sections are read from the same table, and they must have equal length and
        // order for the position lookup in configureDone to pick the right table.
        array_sections = helper.getFullData(SQLITE_ARCHIVES, "titles");
        array_tables = helper.getFullData(SQLITE_ARCHIVES, "sections");
        ArrayAdapter<String> arrayAdapter_sections = new ArrayAdapter<>
                (this, android.R.layout.simple_spinner_item, array_sections);
        spinner_tables.setAdapter(arrayAdapter_sections);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Called from WidgetSentence.onDeleted; removing a key that is not there leaves the file
     * unchanged.
     */
    static void deleteTitlePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(DATABASE_WIDGET_BASE, MODE_PRIVATE).edit();
        prefs.remove(DATABASE_WIDGET_TABLE + appWidgetId);
        prefs.apply();
    }

    public void configureDone(@SuppressWarnings("unused") View view) {
        int position = spinner_tables.getSelectedItemPosition();
        String name_table = array_tables.get(position);

        SharedPreferences.Editor prefs = getSharedPreferences(DATABASE_WIDGET_BASE, MODE_PRIVATE).edit();
        // The key WidgetTable_ plus the id is what WidgetSentence.onReceive reads; for example
        // widget 7 stores WidgetTable_7.
        prefs.putString(DATABASE_WIDGET_TABLE + appWidgetId, name_table);
        prefs.apply();

        // These views repeat WidgetSentence.updateAppWidget step for step; a change to one needs
        // the same change in the other, so configured and updated widgets behave alike.
        AppWidgetManager appWidgetsManager = AppWidgetManager.getInstance(this);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_design_sentence);
        Intent remoteAdapter = new Intent(this, WidgetService.class);
        remoteAdapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        remoteAdapter.setData(Uri.parse(remoteAdapter.toUri(Intent.URI_INTENT_SCHEME)));

        Intent StackIntent = new Intent(this, WidgetSentence.class);
        StackIntent.setAction(WidgetSentence.WIDGET_STACK_ACTION);
        StackIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Request code is the widget id, as in updateAppWidget, so both resolve to the same
        // template for this widget.
        PendingIntent StackPendingIntent = PendingIntent.getBroadcast(this, appWidgetId, StackIntent, 0);
        views.setPendingIntentTemplate(R.id.widget_design_stack, StackPendingIntent);
        views.setRemoteAdapter(R.id.widget_design_stack, remoteAdapter);
        views.setEmptyView(R.id.widget_design_stack, R.id.widget_stack_text);
        appWidgetsManager.updateAppWidget(appWidgetId, views);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK with the id tells the host to keep the widget.
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
