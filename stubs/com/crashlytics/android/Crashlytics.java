// Stand-in for Crashlytics (crash reporting, not served): logs go to the Android log; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final Crashlytics UNSTARTED = new Builder().build();

    public final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    // The kit that Fabric started; before Fabric starts, a kit of its own so that callers still run.
    public static Crashlytics getInstance() {
        Crashlytics started = Fabric.getKit(Crashlytics.class);
        return started != null ? started : UNSTARTED;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logException(Throwable throwable) {
        // Only writes a warning to the Android log, unlike Crashlytics, which records the
        // throwable as a non-fatal event for its crash reports.
        Log.w(TAG, "non-fatal", throwable);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
