/*
 * Keeps one process-wide DisplayMetrics that prepare fills from an activity's default display. The
 * no-argument size getters read that cache, or the system resources' metrics until prepare has
 * run. The context-taking height and the orientation enum skip the cache and read the given
 * context's resources on every call.
 */
package com.renrofen.sdk.util.device.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

/**
 * Screen size and orientation. The size is the system display's until {@link #prepare(Activity)}
 * reads it from an activity's window.
 */
public class ScreenUtils {

    /**
     * Static and shared by every subclass. It stays null until prepare runs and is never cleared,
     * so it keeps the size from the last prepare, even after a rotation.
     */
    private static DisplayMetrics metrics;

    /**
     * Call this from an activity before relying on getScreenWidth or getScreenHeight; each later
     * call replaces the cached metrics.
     */
    public static void prepare(@NonNull Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        metrics = dm;
    }

    /**
     * Without a prepared activity, the sizes come from Resources.getSystem(), which is not tied to
     * any window.
     */
    private static DisplayMetrics metrics() {
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Reads the context's own metrics rather than the cache, so the result can differ from
     * getScreenHeight().
     */
    public static int getScreenHeight(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public enum DeviceOrientation {
        PORTRAIT, LANDSCAPE, UNSPECIFIED;

        public static DeviceOrientation getCurrent(@NonNull Context context) {
            // Any orientation other than landscape or portrait, such as undefined, maps to
            // UNSPECIFIED, and then both isLandscape and isPortrait return false.
            switch (context.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    return LANDSCAPE;
                case Configuration.ORIENTATION_PORTRAIT:
                    return PORTRAIT;
                default:
                    return UNSPECIFIED;
            }
        }

        public static boolean isLandscape(@NonNull Context context) {
            return getCurrent(context) == LANDSCAPE;
        }

        public static boolean isPortrait(@NonNull Context context) {
            return getCurrent(context) == PORTRAIT;
        }
    }
}
