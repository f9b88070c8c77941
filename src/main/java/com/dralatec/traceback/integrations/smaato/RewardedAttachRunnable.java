/*
 * Rewarded counterpart of the plain listener attach. Posted to the main thread after display, it
 * reads the view's rewarded listener and installs a RewardedListenerWrapper that forwards each
 * callback and reports video start, completion and landing-page opens. When the linked SDK lacks
 * the rewarded getter, the listener comes from the integration's field search. When it lacks the
 * rewarded setter, the wrapper goes in through the VAST setter. Each static helper skips its SDK
 * call when Smaato is disabled and times it otherwise.
 */
package com.dralatec.traceback.integrations.smaato;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.smaato.soma.video.VASTView;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class RewardedAttachRunnable extends SafeRunnable {
    final SmaatoVideoIntegration integration;
    private com.smaato.soma.video.VASTView view;
    private JSONObject eventParams;

    RewardedAttachRunnable(SmaatoVideoIntegration integration, VASTView view, JSONObject eventJson) {
        this.integration = integration;
        this.view = view;
        this.eventParams = eventJson;
    }

    @Override
    public final void safeRun() {
        com.smaato.soma.video.b listener = null;
        try {
            listener = getRewardedVideoListener(view);
        } catch (NoSuchMethodError e) {
            // The field search is typed for the plain VAST listener. This cast needs the object it
            // finds to also implement the rewarded listener type.
            listener = (com.smaato.soma.video.b) integration.findVastAdListener(view);
        }

        // Skips views that already hold a rewarded wrapper, so repeated displays don't stack
        // wrappers. A null listener is still wrapped, with no delegate.
        if(!(listener instanceof SmaatoVideoIntegration.RewardedListener)) {
            RewardedListenerWrapper rewardedListener = new RewardedListenerWrapper(this, listener, eventParams, view);
            try {
                setRewardedVideoListener(view, rewardedListener);
            } catch (NoSuchMethodError e) {
                // Passing the rewarded wrapper to the VAST setter compiles, so the rewarded
                // listener type is a subtype of the VAST listener type. The view therefore accepts
                // it in either slot.
                setVastAdListener(view, rewardedListener);
            }
        }
    }

    /**
     * Returns null when the Smaato SDK is disabled, which gives the wrapper a null delegate.
     */
    public static com.smaato.soma.video.b getRewardedVideoListener(VASTView view) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/VASTView;->getRewardedVideoListener()Lcom/smaato/soma/video/b;");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/VASTView;->getRewardedVideoListener()Lcom/smaato/soma/video/b;");
        com.smaato.soma.video.b result = view.getRewardedVideoListener();
        instance.stopMeasure("Lcom/smaato/soma/video/VASTView;->getRewardedVideoListener()Lcom/smaato/soma/video/b;");
        return result;
    }

    /**
     * Both setters return without acting when the SDK is disabled, so the wrapper is not
     * installed.
     */
    public static void setRewardedVideoListener(VASTView view, com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/VASTView;->setRewardedVideoListener(Lcom/smaato/soma/video/b;)V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/VASTView;->setRewardedVideoListener(Lcom/smaato/soma/video/b;)V");
        view.setRewardedVideoListener(listener);
        instance.stopMeasure("Lcom/smaato/soma/video/VASTView;->setRewardedVideoListener(Lcom/smaato/soma/video/b;)V");
    }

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
