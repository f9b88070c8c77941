package com.millennialmedia.internal.adapter;

import android.content.Context;

import com.millennialmedia.AdController;
import com.millennialmedia.MediaAd;
import com.millennialmedia.internal.AdRequest2;

/**
 * Base class for media adapters.
 */
public abstract class MediaAdapter extends AdComponent {
    /**
     * The listener for ad events.
     */
    protected Listener listener;

    /**
     * Called when the ad adapter is prompted to load an ad.
     *
     * @param context  An {@link Context} object that can be used to create an ad.
     * @param listener A {@link Listener} that should be notified of various ad events.
     */
    public abstract void load(Context context, Listener listener);

    /**
     * Request-driven variant. PlacementAdapter's version uses the mediated adapter created by
     * load(Context, Listener), so that call must come first.
     */
    public abstract void load(Context context, AdRequest2.Callback2 callback);

    /**
     * A callback interface.
     */
    public static interface Listener {
        /**
         * Notifies that an ad has been loaded and is ready for display.
         */
        public abstract void onAdReady();

        /**
         * Notifies the listener with an {@link AdController.AdException}.
         */
        public abstract void onAdLoaded(AdController.AdException exception);

        /**
         * Notifies that an ad has failed to load.
         */
        public abstract void onAdFailed(MediaAd.AdResult adResult);

        /**
         * Notifies that the user clicked on the ad.
         */
        public abstract void onAdClicked();

        /**
         * Notifies that the ad has been shown.
         */
        public abstract void onAdShown();

        /**
         * Notifies that the ad has been closed.
         */
        public abstract void onAdClosed();

        /**
         * Notifies that the ad has left the application.
         */
        public abstract void onAdLeftApplication();

        /**
         * Notifies that the ad is expanded to an overlay.
         */
        public abstract void onAdExpanded();

        /**
         * Notifies that the ad has collapsed from an overlay.
         */
        public abstract void onAdCollapsed();
    }


}
