/*
 * Runnable posted to the main thread by the display handler. It installs the integration's
 * VideoListenerWrapper around a fullscreen video controller's current events listener. The
 * listener is read from the video controller and set on the content controller, and the display
 * handler passes the same object for both. The instanceof check stops a second display of the same
 * controller from wrapping an existing wrapper, which would nest wrappers and send video
 * completion more than once. A controller whose listener is missing still gets a wrapper, one with
 * no delegate to forward to.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveContentController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

final class VideoEventsAttacher extends SafeRunnable {

    private InneractiveFullscreenVideoContentController videoController;
    private InneractiveContentController contentController;
    private InneractiveFullscreenIntegration owner;

    VideoEventsAttacher(InneractiveFullscreenIntegration owner, InneractiveFullscreenVideoContentController videoController,
                        InneractiveContentController contentController) {
        this.owner = owner;
        this.videoController = videoController;
        this.contentController = contentController;
    }

    @Override
    public void safeRun() {
        // A null listener passes the cast, fails the instanceof test and is wrapped with a null
        // delegate. This includes the null returned when the package is disabled.
        VideoContentListener eventsListener = (VideoContentListener) safedkGetEventsListener(videoController);
        if (!(eventsListener instanceof InneractiveFullscreenIntegration.VideoListenerWrapper)) {
            // Set wrapper video listener
            safedkSetEventsListener(contentController,
                    owner.new VideoListenerWrapper(eventsListener));
        }
    }

    /**
     * Sets the listener only when DexBridge reports the package enabled. Otherwise the controller
     * keeps its old listener and no video-completed event is produced.
     */
    public static void safedkSetEventsListener(InneractiveContentController inneractiveContentController, InneractiveContentController.EventsListener eventsListener) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveContentController;->setEventsListener(Lcom/fyber/inneractive/sdk/external/InneractiveContentController$EventsListener;)V");
        if (DexBridge.isSDKEnabled("com.inneractive")) {
            StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/InneractiveContentController;->setEventsListener(Lcom/fyber/inneractive/sdk/external/InneractiveContentController$EventsListener;)V");
            inneractiveContentController.setEventsListener(eventsListener);
            StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveContentController;->setEventsListener(Lcom/fyber/inneractive/sdk/external/InneractiveContentController$EventsListener;)V");
        }
    }

    /**
     * Returns null when the package is disabled, which safeRun treats the same as a controller
     * without a listener.
     */
    public static InneractiveContentController.EventsListener safedkGetEventsListener(InneractiveFullscreenVideoContentController inneractiveFullscreenVideoContentController) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveFullscreenVideoContentController;->getEventsListener()Lcom/fyber/inneractive/sdk/external/InneractiveContentController$EventsListener;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/InneractiveFullscreenVideoContentController;->getEventsListener()Lcom/fyber/inneractive/sdk/external/InneractiveContentController$EventsListener;");
        InneractiveContentController.EventsListener eventsListener = inneractiveFullscreenVideoContentController.getEventsListener();
        StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveFullscreenVideoContentController;->getEventsListener()Lcom/fyber/inneractive/sdk/external/InneractiveContentController$EventsListener;");
        return eventsListener;
    }
}
