/*
 * Holds the activity only weakly, so the caller must expect getActivity to return null once the
 * activity has been collected.
 */
package com.aldevio.avid.library.core.references;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A weak reference to a tracked activity, so tracking never keeps a finished activity alive.
 */
public class ActivityReference {
    private final WeakReference<Activity> reference;

    public ActivityReference(Activity activity) {
        reference = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return reference.get();
    }

    public boolean refersTo(Activity activity) {
        // A null argument never matches, even after collection, when get also returns null.
        return activity != null && reference.get() == activity;
    }
}
