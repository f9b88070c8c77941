/*
 * Counts the activities that are started but not yet stopped, using lifecycle callbacks registered
 * on the Application, and notifies every added callback whenever that count moves between zero and
 * non-zero. initialize seeds the count, registers the callbacks and enables AvidState; reset
 * unregisters them, zeroes the count and disables AvidState. The callback list and the count are
 * static, so all users share them. Callbacks receive no argument and must read the new state from
 * elsewhere.
 */
package com.aldevio.avid.library.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Watches the application's activities and tells its callbacks when the app moves between
 * foreground (some activity started) and background (none started).
 */
public class AppStateTracker {
    /**
     * The list survives reset. addCallback skips a callback that is already present by equals, so
     * each callback is notified once per change.
     */
    private static final ArrayList<Callback2> callbacks = new ArrayList<>();
    private static Application application;
    /**
     * Started-but-unstopped activities; initialize sets it to 1, reset to 0.
     */
    private static int startedActivities;

    private static final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old value, so callbacks fire only on 0 to 1; for
            // example a second activity taking 1 to 2 stays silent.
            if (startedActivities++ == 0) {
                notifyCallbacks();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard stops a stop event at zero from driving the count negative or notifying
            // again. For example, after initialize sets 1, the first stop with no matching start
            // gives 0 and notifies.
            if (startedActivities > 0 && --startedActivities == 0) {
                notifyCallbacks();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static void addCallback(Callback2 callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Starts watching the application of the given context; the library state turns enabled.
     * Sessions start while an ad is shown, so the app counts as in the foreground from here.
     */
    public static void initialize(Context context) {
        // Seeding 1 counts the activity already on screen, whose start event came before
        // registration.
        startedActivities = 1;
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycle);
        AvidState.setEnabled(true);
    }

    /** Stops watching and forgets the count; callbacks stay added. */
    public static void reset() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycle);
            application = null;
        }
        startedActivities = 0;
        AvidState.setEnabled(false);
    }

    private static void notifyCallbacks() {
        // Iterates over a copy, so a callback may call addCallback during notification without a
        // ConcurrentModificationException.
        for (Callback2 callback : new ArrayList<>(callbacks)) {
            callback.onAppStateChanged();
        }
    }

    public interface Callback2 {
        void onAppStateChanged();
    }
}
