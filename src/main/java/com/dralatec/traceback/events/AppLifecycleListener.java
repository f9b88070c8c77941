/*
 * Extends the activity lifecycle callbacks with two app-wide events, one for returning to the
 * foreground and one for going to the background.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.app.Application;

public interface AppLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onAppReturnedToForeground(Activity activity);

    void onAppSentToBackground(Activity activity);
}
