/*
 * Finds this app's home-screen widget providers through AppWidgetManager. It broadcasts the
 * standard update action, with the placed widget ids, to each provider that has widgets on screen.
 */
package com.renrofen.textme3.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the app's home screen widgets to redraw (unread counts, last conversations).
 */
public class WidgetUpdater {

    private final Context context;

    public WidgetUpdater(Context context) {
        this.context = context;
    }

    /** Sends an update to every placed widget of this app's widget providers. */
    public void update() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A null manager means nothing is sent.
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // Providers from other packages are skipped by comparing package names.
            if (!context.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            // A provider with no placed widgets gets no broadcast.
            if (ids.length == 0) {
                continue;
            }
            // The explicit component sends the broadcast to that provider alone, with all of its
            // widget ids at once.
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(info.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }
}
