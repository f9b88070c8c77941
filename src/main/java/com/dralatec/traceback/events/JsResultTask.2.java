package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

/**
 * Delivers one deferred result string to the wrapped callback, unchanged.
 */
final class JsResultTask extends SafeRunnable {

    private JsCallbackForwarder forwarder;
    private String message;

    JsResultTask(JsCallbackForwarder forwarder, String message) {
        this.forwarder = forwarder;
        this.message = message;
    }

    @Override
    public final void safeRun() {
        this.forwarder.callback.onResult(this.message);
    }
}
