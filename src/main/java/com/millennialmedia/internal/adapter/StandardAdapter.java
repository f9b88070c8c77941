/*
 * Banner adapter that loads the inherited content into an InlineController and forwards that
 * controller's events to the EventListener saved in load. layoutAd centers the controller's view
 * at the given size. Timeout and refresh interval come straight from Config2. layoutAd has an
 * effect only after load, and destroy stops, releases and clears the controller.
 */
package com.millennialmedia.internal.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.millennialmedia.SdkConfig;
import com.millennialmedia.internal.AdRequest2;
import com.millennialmedia.internal.Config2;
import com.millennialmedia.internal.controllers.InlineController;
import com.millennialmedia.internal.utils.DisplayUtils;

/**
 * Basic adapter for a banner.
 */
public class StandardAdapter extends InlineAdapter {
    private InlineController controller;
    private InlineAdapter.EventListener listener;

    @Override
    public void load(Context context, InlineAdapter.EventListener eventListener, AdRequest2.Callback2 adRequest) {
        this.listener = eventListener;

        // controllerListener is a field initialized at construction, so it is ready before the
        // controller can fire events.
        controller = new InlineController(controllerListener);
        controller.load(context, content);
    }

    @Override
    public long getTimeout() {
        return Config2.getTimeout();
    }

    @Override
    public int getRefreshInterval() {
        return Config2.getRefreshInterval();
    }

    @Override
    public void destroy() {
        if (controller != null) {
            // The controller is stopped before it is released, then cleared. A repeated destroy
            // then does nothing, and a later layoutAd adds nothing.
            controller.stop();
            controller.release();
            controller = null;
        }
    }

    @Override
    public void layoutAd(RelativeLayout relativeLayout, SdkConfig.AdSize initialSize) {
        int width = DisplayUtils.toPixels(initialSize.width);
        int height = DisplayUtils.toPixels(initialSize.height);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Skips layout when load has not run or destroy has cleared the controller.
        if (controller != null) {
            controller.addToLayout(relativeLayout, layoutParams);
        }
    }

    /**
     * A listener for {@link InlineController} events.
     */
    private InlineController.ControllerListener controllerListener = new InlineController.ControllerListener() {

        // Only these eight events are forwarded. The EventListener's size-change and played
        // callbacks are never called from this adapter.
        @Override
        public void onAdShown() {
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
        public void onAdCollapsed() {
            listener.onAdCollapsed();
        }

        @Override
        public void onAdFailed() {
            listener.onAdFailed();
        }
    };
}
