/*
 * Holds one JavaScript-triggered ad click so it can be delivered later. The constructor stores the
 * JSON payload and three object arguments, and safeRun passes them unchanged and in the same order
 * to the stored listener's onAdClickedFromJs.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/***
 Runnable that forwards onAdClickedFromJs to a listener
 @see WrappedWindowViewAdListener#onAdClickedFromJs
 **/

final class AdClickedFromJsTask$1 extends SafeRunnable {
    private IAdListener listener;
    private JSONObject json;
    private Object vo1;
    private Object vo2;
    private Object vo3;
    private AdConnectorEventHandler.AdClickedFromJsTask task;

    AdClickedFromJsTask$1(AdConnectorEventHandler.AdClickedFromJsTask task, IAdListener listener, JSONObject json, Object vo1, Object vo2, Object vo3) {
        this.task = task;
        this.listener = listener;
        this.json = json;
        this.vo1 = vo1;
        this.vo2 = vo2;
        this.vo3 = vo3;
    }

    @Override
    public final void safeRun() {
        // The wrapping listener creates this runnable only after its first listener has been
        // notified, so this call is the second delivery of the event.
        this.listener.onAdClickedFromJs(this.json, this.vo1, this.vo2, this.vo3);
    }
}
