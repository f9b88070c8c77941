/*
 * Inline adapter that builds a VideoController from the inherited content and adMetadata, forwards
 * the controller's events to the EventListener saved in load, and centers the controller's view at
 * the requested size. The controllerListener field only works after load has stored the listener.
 * The enhanced control flag in adMetadata switches the timeout to 0 and the refresh interval to -1
 * instead of the Config2 values.
 */
package com.millennialmedia.internal.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.millennialmedia.SdkConfig;
import com.millennialmedia.internal.AdRequest2;
import com.millennialmedia.internal.Config2;
import com.millennialmedia.internal.controllers.VideoController;
import com.millennialmedia.internal.utils.DisplayUtils;

/**
 * Inline adapter backed by a {@link VideoController}.
 */
public class EnhancedAdapter extends InlineAdapter {
    VideoController controller;
    InlineAdapter.EventListener listener;

    @Override
    public void load(Context context, InlineAdapter.EventListener eventListener, AdRequest2.Callback2 adRequest) {
        this.listener = eventListener;

        // build the controller options
        VideoController.ControllerOptions options = new VideoController.ControllerOptions(false, Config2.getControllerMode(),
                isEnhancedControlEnabled(),
                false,
                adRequest.getSettings());

        // controllerListener is an instance field set at construction, so it is non-null here, and
        // its events reach the listener stored just above.
        controller = new VideoController(controllerListener);
        controller.load(context, content, adMetadata, options);
    }

    @Override
    public void layoutAd(RelativeLayout relativeLayout, SdkConfig.AdSize initialSize) {
        // DisplayUtils.toPixels converts the ad size's width and height into the pixel values the
        // layout params take.
        int width = DisplayUtils.toPixels(initialSize.width);
        int height = DisplayUtils.toPixels(initialSize.height);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Before load, or after destroy, there is no controller, so nothing is added to the
        // layout.
        if (controller != null) {
            controller.addToLayout(relativeLayout, layoutParams);
        }
    }

    @Override
    public long getTimeout() {
        // For example, with enhancedAdControlEnabled true this returns 0, and with it false it
        // returns the configured timeout.
        return isEnhancedControlEnabled() ? 0 : Config2.getTimeout();
    }

    @Override
    public int getRefreshInterval() {
        return isEnhancedControlEnabled() ? -1 : Config2.getRefreshInterval();
    }

    @Override
    public void destroy() {
        // dismiss resources
        if (controller != null) {
            // The controller is paused and then stopped before the reference is dropped. Clearing
            // it makes a second destroy a no-op, and layoutAd then adds nothing.
            controller.pause();
            controller.stop();
            controller = null;
        }
    }

    /**
     * Whether the enhanced ad control metadata setting is enabled.
     *
     * @return {@code true} if enhanced control enabled.
     */
    private boolean isEnhancedControlEnabled() {
        // A missing key counts as false, so the Config2 timeout and refresh interval apply.
        return adMetadata.getBoolean("enhancedAdControlEnabled", false);
    }

    /**
     * Listener for {@link VideoController} events.
     */
    VideoController.ControllerListener controllerListener = new VideoController.ControllerListener() {

        @Override
        public void onAdShown() {
            // Every forwarder dereferences the listener set in load, so events must not arrive
            // before load has run.
            listener.onAdShown();
        }

        @Override
        public void onAdClicked() {
            listener.onAdClicked();
        }

        @Override
        public void onAdLeftApplication() {
            listener.onAdLeftApplication();
        }

        @Override
        public void onAdExpanded() {
            listener.onAdExpanded();
        }

        @Override
        public void onAdReady() {
            listener.onAdReady();
        }

        @Override
        public void onAdClosed() {
            listener.onAdClosed();
        }

        @Override
        public void onSizeChanged(int width, int height) {
            listener.onSizeChanged(width, height);
        }

        @Override
        public void onSizeChangedAnimated(int width, int height, boolean needsFade) {
            listener.onSizeChangedAnimated(width, height, needsFade);
        }

        @Override
        public void onAdCollapsed() {
            listener.onAdCollapsed();
        }

        @Override
        public void onAdFailed() {
            listener.onAdFailed();
        }

        @Override
        public void onAdPlayed() {
            listener.onAdPlayed();
        }
    };
}
