/*
 * Provides the sentence widget. Each widget instance gets a stack view fed by WidgetService and a
 * click template that sends a broadcast back to this provider. A tap arrives in onReceive as
 * WIDGET_STACK_ACTION with the item position, and becomes an intent that opens OOpenActivity in
 * widget mode on the table saved for that widget. Saved table names live in the preferences
 * written by WidgetSentenceConfigureActivity, which builds the same views when a widget is first
 * configured.
 */
package com.elviren.learnturkish;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

public class WidgetSentence extends AppWidgetProvider {
    public static final String WIDGET_STACK_ACTION = "StackAction";
    public static final String EXTRA_ITEM_POSITION = "extraItemPosition";

    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_design_sentence);

        Intent remoteAdapter = new Intent(context, WidgetService.class);
        remoteAdapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI into its data makes the intents for different widget ids
        // differ, since extras alone do not tell intents apart; without it, widgets could share
        // one adapter.
        remoteAdapter.setData(Uri.parse(remoteAdapter.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_design_stack, remoteAdapter);

        // widget_stack_text is shown while the adapter has no items.
        views.setEmptyView(R.id.widget_design_stack, R.id.widget_stack_text);

        Intent StackIntent = new Intent(context, WidgetSentence.class);
        StackIntent.setAction(WIDGET_STACK_ACTION);
        StackIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Item clicks merge their fill-in extras into this template, and onReceive reads
        // EXTRA_ITEM_POSITION from the result. The widget id as request code keeps one template
        // per widget.
        PendingIntent StackPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, StackIntent, 0);
        views.setPendingIntentTemplate(R.id.widget_design_stack, StackPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Drops the saved table of each removed widget, so its key does not outlive it.
            WidgetSentenceConfigureActivity.deleteTitlePref(context, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Position from the tapped item's fill-in intent; 0 when the extra is absent.
        int number = intent.getIntExtra(EXTRA_ITEM_POSITION, 0);
        if (WIDGET_STACK_ACTION.equals(intent.getAction())) {
            AppWidgetManager appWidgetsManager = AppWidgetManager.getInstance(context);
            ComponentName widgetProvider = new ComponentName(context.getPackageName(), WidgetSentence.class.getName());
            int[] ids = appWidgetsManager.getAppWidgetIds(widgetProvider);
            // The table is read for the tapped widget's id, which its template carries. A template
            // without it falls back to the last id the manager reports. An empty id array throws
            // here.
            int appWidgetsId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[ids.length - 1]);

            // Table saved under WidgetTable_ plus the widget id; A2_A_07 is used when nothing was
            // saved for that widget.
            String name = context.getSharedPreferences(WidgetSentenceConfigureActivity.DATABASE_WIDGET_BASE, Context.MODE_PRIVATE)
                    .getString(WidgetSentenceConfigureActivity.DATABASE_WIDGET_TABLE + appWidgetsId, "A2_A_07");

            Intent openIntent = new Intent();
            openIntent.setClassName("com.elviren.learnturkish", "com.elviren.learnturkish.OOpenActivity");
            // NEW_TASK is required because a receiver's context is not an activity.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent.putExtra(OOpenActivity.SENTENCES_MODE, OOpenActivity.WIDGET_MODE);
            openIntent.putExtra(OOpenActivity.SENTENCES_TABLE, name);
            openIntent.putExtra(OOpenActivity.SENTENCES_NUM, number);
            context.startActivity(openIntent);
        }
        // super.onReceive runs for every action, dispatching the standard widget broadcasts to
        // onUpdate and onDeleted.
        super.onReceive(context, intent);
    }
}
