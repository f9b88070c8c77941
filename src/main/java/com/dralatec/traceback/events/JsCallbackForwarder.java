/*
 * Wraps a JsCallback so that results and errors are not delivered inline: each call builds a
 * JsResultTask or JsErrorTask and hands it to the handler's postOnConnectorThread.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.JsCallback;

final class JsCallbackForwarder implements JsCallback {

    private AdConnectorEventHandler handler;
    /**
     * Not private because JsErrorTask reads it to reach the wrapped callback when it runs.
     */
    final JsCallback callback;

    JsCallbackForwarder(AdConnectorEventHandler handler, JsCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void onResult(String result) {
        this.handler.postOnConnectorThread(
                new JsResultTask(this, result));
    }

    @Override
    public final void onError(String message) {
        this.handler.postOnConnectorThread(
                new JsErrorTask(this, message));
    }
}
