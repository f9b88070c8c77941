/*
 * Exposes one method to the page's JavaScript, which hands each callback id and result to the
 * controller's main-thread runner as a JsResultTask.
 */
package com.dralatec.traceback.events;

import android.webkit.JavascriptInterface;

final class JsBridge {

    final WebViewController controller;

    JsBridge(final WebViewController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public final void returnResultToJava(final String callbackId, final String result) {
        // JavaScript interface methods are called off the main thread, so the callback lookup and
        // delivery are moved onto it.
        controller.runOnMainThread(new JsResultTask(this, callbackId, result));
    }
}
