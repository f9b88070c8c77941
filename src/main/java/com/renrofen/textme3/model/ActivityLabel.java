/*
 * Pairs an optional Activity with an optional label string, and both are read back through
 * getters.
 */
package com.renrofen.textme3.model;

import android.app.Activity;

public class ActivityLabel {

    private final String label;

    /**
     * No setter exists, so the activity is fixed once a constructor sets it.
     */
    private Activity activity;

    public String getLabel() {
        return label;
    }

    public ActivityLabel(Activity activity, String label) {
        this.label = label;
        this.activity = activity;
    }

    /**
     * Leaves both the label and the activity null.
     */
    public ActivityLabel() {
        this.label = null;
    }

    public ActivityLabel(Activity activity) {
        this.label = null;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
