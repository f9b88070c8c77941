/*
 * Plain VAST listener installed by ListenerAttachRunnable. It forwards every callback to the
 * original listener, and after a landing-page open it also queues VastClickRunnable on the
 * integration to report a click.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.video.VASTView;

import org.json.JSONObject;

final class VastListenerWrapper extends SmaatoVideoIntegration.VastListener {

    final ListenerAttachRunnable attachTask;

    VastListenerWrapper(ListenerAttachRunnable attachTask, com.smaato.soma.video.c listener, JSONObject eventParams, VASTView view) {
        // The inner superclass needs its enclosing integration, which comes from the attach task.
        attachTask.integration.super(listener, eventParams, view);
        this.attachTask = attachTask;
    }

    @Override
    public void onWillOpenLandingPage() {
        // Forwards first, so the app's listener runs before the click is queued.
        super.onWillOpenLandingPage();
		attachTask.integration.onCallbackReceived(new VastClickRunnable(this));
    }
}
