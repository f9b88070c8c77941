package com.millennialmedia.adapter;

import android.content.Context;
import android.os.Bundle;

import com.millennialmedia.Ad2;

/**
 * Interface for ad adapters.
 */
public interface AdAdapter {
    /**
     * Called when an ad should be retrieved.
     *
     * @param context An {@link Context} object that can be used during ad load.
     * @param listener A {@link Callback2} for notifying the SDK of ad related events.
     * @param adRequest This ad adapters settings.
     */
    void loadWithListener(Context context, Callback2 listener, Bundle adRequest);

    /**
     * Returns what type of ad this adapter represents.
     *
     * @return A string representing the ad type.
     */
    public String getType();

    /**
     * Attaches an ad to this adapter.
     *
     * @param ad {@link Ad2} this adapter will respond to.
     */
    void attach(Ad2 ad);

    /**
     * Detaches an ad from this adapter.
     *
     * @param ad {@link Ad2} this adapter was responding to.
     */
    void detach(Ad2 ad);

    /**
     * Called when the ad adapter instance is no longer in use.
     */
    void destroy();

    /**
     * Callback for notifying the SDK of events.
     */
    public abstract static interface Callback2 {
    }
}
