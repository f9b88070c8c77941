/*
 * Records which caller asked for a call, along with an optional activity and an optional source
 * string.
 */
package com.renrofen.textme3.model;

import android.app.Activity;
import android.util.Log;

public class CallSource {

    private static final String TAG = "aq";

    private String callerTag;
    private final String source;
    private Activity activity;

    public String getSource() {
        return source;
    }

    public CallSource(final String tag) {
        this(tag, null, null);
    }

    /**
     * Every other constructor delegates here, so each instance logs "Called by <tag>", and a null
     * tag logs "Called by null".
     */
    public CallSource(final String tag, final Activity activity, final String source) {
        this.callerTag = tag;
        this.source = source;
        this.activity = activity;

        Log.d(TAG, "Called by " + tag);
    }

    public CallSource(final String tag, final String source) {
        this(tag, null, source);
    }

    public CallSource(final String tag, final Activity activity) {
        this(tag, activity, null);
    }

    public Activity getActivity() {
        return activity;
    }


}
