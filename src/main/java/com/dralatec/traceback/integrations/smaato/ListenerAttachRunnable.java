/*
 * Runs on the main thread after a plain video ad is displayed and replaces the view's VAST
 * listener with a VastListenerWrapper, which forwards every callback to the listener it replaced
 * and also reports landing-page opens. The current listener comes from the view's getter, or from
 * the integration's field search when the linked SDK has no such getter. The two static helpers
 * wrap that getter and setter: they skip the call when the Smaato SDK is disabled and time it
 * otherwise.
 */
package com.dralatec.traceback.integrations.smaato;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.smaato.soma.video.VASTView;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class ListenerAttachRunnable extends SafeRunnable {
    /**
     * Shared with the wrapper, which reaches the integration as attachTask.integration to send
     * events and queue callbacks.
     */
    final SmaatoVideoIntegration integration;
    private VASTView view;
    private JSONObject eventParams;

    ListenerAttachRunnable(SmaatoVideoIntegration integration, VASTView view, JSONObject eventJson) {
        this.integration = integration;
        this.view = view;
        this.eventParams = eventJson;
    }

    @Override
    public final void safeRun() {
        com.smaato.soma.video.c listener = null;
        try {
            listener = getVastAdListener(this.view);
        } catch (NoSuchMethodError e) {
            listener = integration.findVastAdListener(this.view);
        }
        // The type check stops a second display of the same view from wrapping an existing
        // wrapper. A null listener fails the check, so it is wrapped too, and the wrapper's
        // callbacks then skip forwarding.
        if (!(listener instanceof SmaatoVideoIntegration.VastListener)) {
            setVastAdListener(this.view, new VastListenerWrapper(this, listener, eventParams, this.view));
        }
    }

    /**
     * Returns null when the Smaato SDK is disabled, which leaves the wrapper with no delegate.
     */
    public static com.smaato.soma.video.c getVastAdListener(VASTView view) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/VASTView;->getVastAdListener()Lcom/smaato/soma/video/c;");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/VASTView;->getVastAdListener()Lcom/smaato/soma/video/c;");
        com.smaato.soma.video.c result = view.getVastAdListener();
        instance.stopMeasure("Lcom/smaato/soma/video/VASTView;->getVastAdListener()Lcom/smaato/soma/video/c;");
        return result;
    }

    /**
     * Does nothing when the SDK is disabled, so in that case the view keeps its original listener.
     */
    public static void setVastAdListener(VASTView view, com.smaato.soma.video.c listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/VASTView;->setVastAdListener(Lcom/smaato/soma/video/c;)V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/VASTView;->setVastAdListener(Lcom/smaato/soma/video/c;)V");
        view.setVastAdListener(listener);
        instance.stopMeasure("Lcom/smaato/soma/video/VASTView;->setVastAdListener(Lcom/smaato/soma/video/c;)V");
    }

}
