package com.renrofen.sdk.config;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * Request holding an activity and a flag
 */
public class ActivityRequest {

    private FragmentActivity activity;
    private boolean flag;

    /**
     * Initialise a request for an activity
     *
     * @param activity
     */
    public ActivityRequest(FragmentActivity activity) {
        // The flag starts false. Only enableFlag changes it, and nothing sets it back to false.
        this.flag = false;
        this.activity = activity;
    }

    /**
     * Returns this so it can be chained straight onto the constructor.
     */
    public ActivityRequest enableFlag(){
        this.flag = true;
        return this;
    }

    public boolean isFlag() {
        return this.flag;
    }

    /**
     * Retrieve the activity
     * @return the activity
     */
    public Activity getActivity() {
        // Returned as the base Activity type, so callers that need FragmentActivity must cast.
        return activity;
    }
}
