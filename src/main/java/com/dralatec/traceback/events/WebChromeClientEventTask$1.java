/*
 * Holds a WebChromeClient event so it can be delivered later. The constructor stores the JSON
 * payload and three object arguments, and safeRun passes them unchanged, in the same order, to the
 * stored listener's onWebChromeClientEvent.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/***
 Runnable that forwards onWebChromeClientEvent to a listener
 @see WrappedWindowViewAdListener#onWebChromeClientEvent
 **/

final class WebChromeClientEventTask$1 extends SafeRunnable {
    private IAdListener listener;
    private JSONObject json;
    private Object vo1;
    private Object vo2;
    private Object vo3;
    private AdConnectorEventHandler.WebChromeClientEventTask task;

    WebChromeClientEventTask$1(AdConnectorEventHandler.WebChromeClientEventTask task, IAdListener listener, JSONObject json, Object vo1, Object vo2, Object vo3) {
        this.task = task;
        this.listener = listener;
        this.json = json;
        this.vo1 = vo1;
        this.vo2 = vo2;
        this.vo3 = vo3;
    }

    @Override
    public final void safeRun() {
        // The wrapping listener sets vo1 to the WebView and vo3 to the window view, and passes vo2
        // through without a cast.
        this.listener.onWebChromeClientEvent(this.json, this.vo1, this.vo2, this.vo3);
    }
}
