/*
 * Stores three values in a private SharedPreferences file named by the subclass: a launch counter,
 * a last-display timestamp and a don't-show flag. Subclasses supply the file name, the eligibility
 * and opt-out checks, and the three answer handlers. They call recordLaunch and setDontShowAgain
 * to update the stored state, which the two getters read back with 0 as the default.
 */
package com.renrofen.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts launches and remembers when the rating prompt was last shown or declined, in its own
 * preferences. Subclasses decide when the user is eligible and what each answer does.
 */
public abstract class BaseRatingPrompt {

    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_LAST_DISPLAY = "last_display_time";
    private static final String KEY_DONT_SHOW = "dont_show_again";

    protected final Context context;
    protected final SharedPreferences prefs;
    protected final SharedPreferences.Editor editor;

    public BaseRatingPrompt(Context context) {
        this.context = context;
        // getPrefsName is called from this constructor, before the subclass's own fields are set,
        // so it must not depend on them.
        this.prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    protected abstract String getPrefsName();

    protected abstract boolean isEligible();

    protected abstract boolean isOptedOut();

    protected abstract void onRateClicked();

    protected abstract void onFeedbackClicked();

    protected abstract void onLaterClicked();

    public long getLaunchCount() {
        return prefs.getLong(KEY_LAUNCH_COUNT, 0);
    }

    public long getLastDisplayTime() {
        return prefs.getLong(KEY_LAST_DISPLAY, 0);
    }

    /**
     * Counts one more launch and stamps the current time as the last display time.
     */
    protected void recordLaunch() {
        // Both values go out in one apply, which writes asynchronously. For example, a stored
        // count of 3 becomes 4.
        editor.putLong(KEY_LAUNCH_COUNT, getLaunchCount() + 1);
        editor.putLong(KEY_LAST_DISPLAY, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Sets the flag to true; nothing in this class clears it again.
     */
    protected void setDontShowAgain() {
        editor.putBoolean(KEY_DONT_SHOW, true);
        editor.apply();
    }
}
