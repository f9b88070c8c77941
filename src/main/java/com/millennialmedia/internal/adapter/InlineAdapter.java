package com.millennialmedia.internal.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.millennialmedia.SdkConfig;
import com.millennialmedia.internal.AdRequest2;

/**
 * This is the base class that is used by adapters for inline ads.
 */
public abstract class InlineAdapter extends AdComponent {
    /**
     * Called when the ad adapter is prompted to load an ad.
     *
     * @param context   An {@link Context} object that can be used to create an ad.
     * @param listener  An {@link EventListener} that should be notified of various ad events.
     * @param adRequest An {@link AdRequest2} for the ad-to-be-loaded.
     */
    public abstract void load(Context context, EventListener listener, AdRequest2.Callback2 adRequest);

    /**
     * Called when the ad adapter should lay itself out in the assigned {@code RelativeLayout}.
     *
     * @param relativeLayout The {@code RelativeLayout} within which to add the ad.
     * @param initialSize    The initial size of the ad.
     */
    public abstract void layoutAd(RelativeLayout relativeLayout, SdkConfig.AdSize initialSize);

    /**
     * A listener interface that an ad adapter should use to provide event callbacks.
     */
    public static interface EventListener {
        /**
         * Notifies that an ad has been loaded and is ready for display.
         */
        public abstract void onAdReady();

        /**
         * Notifies that an ad failed to load or an unexpected error occurred when displaying the ad.
         */
        public abstract void onAdFailed();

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

        /**
         * Notifies that the size of the ad changed.
         *
         * @param width  The new width.
         * @param height The new height.
         */
        public abstract void onSizeChanged(int width, int height);

        /**
         * Notifies that the size of the ad changed.
         *
         * @param width    The new width.
         * @param height   The new height.
         * @param animated Whether the size change was animated.
         */
        public abstract void onSizeChangedAnimated(int width, int height, boolean animated);

        /**
         * Notifies that the video ad is playing.
         */
        public abstract void onAdPlayed();
    }

}
