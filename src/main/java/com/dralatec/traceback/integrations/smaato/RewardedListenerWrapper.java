/*
 * Rewarded listener that RewardedAttachRunnable installs on a VASTView. Three callbacks, video
 * started, video completed and landing-page open, first forward to the original listener through
 * the superclass and then queue a tracking runnable on the integration. The other callbacks only
 * forward.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.video.VASTView;

import org.json.JSONObject;

final class RewardedListenerWrapper extends SmaatoVideoIntegration.RewardedListener {

    final RewardedAttachRunnable attachTask;

    RewardedListenerWrapper(RewardedAttachRunnable attachTask, com.smaato.soma.video.b listener, JSONObject eventParams, VASTView view) {
        // RewardedListener is an inner class, so its constructor needs an enclosing integration
        // instance. It comes from the attach task, which ties this wrapper to the integration that
        // created that task.
        attachTask.integration.super(listener, eventParams, view);
        this.attachTask = attachTask;
    }

    @Override
    public void onRewardedVideoStarted() {
        // The app's own listener is notified before the tracking runnable is queued, so tracking
        // never delays or replaces the original callback.
        super.onRewardedVideoStarted();
		attachTask.integration.onCallbackReceived(new RewardedStartedRunnable(this));
    }

    @Override
    public void onRewardedVideoCompleted() {
        super.onRewardedVideoCompleted();
		attachTask.integration.onCallbackReceived(new RewardedCompletedRunnable(this));
    }

    @Override
    public void onWillOpenLandingPage() {
        super.onWillOpenLandingPage();
		// A landing-page open is reported as an ad click by RewardedClickRunnable.
		attachTask.integration.onCallbackReceived(new RewardedClickRunnable(this));
    }
}
