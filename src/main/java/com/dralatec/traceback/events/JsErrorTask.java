/*
 * Deferred delivery of a JavaScript error: when run, it passes the stored message unchanged to the
 * callback held by the JsCallbackForwarder that created it.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class JsErrorTask extends SafeRunnable {

    private JsCallbackForwarder forwarder;
    private String message;

    JsErrorTask(JsCallbackForwarder forwarder, String message) {
        this.forwarder = forwarder;
        this.message = message;
    }

    @Override
    public final void safeRun() {
        this.forwarder.callback.onError(this.message);
    }
}
