// Stand-in for Batch's push and engagement SDK entry point (Batch SDK is not served): keeps the config, the push icon and the user identifier.
package com.batch.android;

import android.app.Activity;

import com.batch.android.lifecycle.LifecycleTracker;
import com.batch.android.module.BatchSettings;

public final class Batch {
    private static Config config;
    private static Activity startedActivity;

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    public static void onStart(Activity activity) {
        // Only records the activity here; the real onStart also starts the SDK with the configured
        // API key.
        startedActivity = activity;
        LifecycleTracker.getInstance().setCurrentActivity(activity);
    }

    public static void onStop(Activity activity) {
        if (startedActivity == activity) {
            startedActivity = null;
            LifecycleTracker.getInstance().setCurrentActivity(null);
        }
    }

    public static void onDestroy(Activity activity) {
    }

    public static final class Push {
        public static void setSmallIconResourceId(int resId) {
            BatchSettings.getInstance().setSmallIconResourceId(resId);
        }
    }

    public static final class User {
        private static String identifier;

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static String getIdentifier() {
            return identifier;
        }

        public static final class BatchUserDataEditor {
            private String pendingIdentifier;

            public BatchUserDataEditor setIdentifier(String id) {
                pendingIdentifier = id;
                return this;
            }

            public void save() {
                identifier = pendingIdentifier;
            }
        }
    }
}
