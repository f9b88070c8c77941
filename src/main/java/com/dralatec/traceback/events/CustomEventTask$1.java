/*
 * Holds a custom ad event so it can be delivered later. The constructor stores the JSON payload
 * and two object arguments, and safeRun forwards them unchanged to the stored listener's
 * onCustomEvent.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/***
 Runnable that forwards onCustomEvent to a listener
 @see WrappedWindowViewAdListener#onCustomEvent
 **/

final class CustomEventTask$1 extends SafeRunnable {
    private IAdListener listener;
    private JSONObject json;
    private Object vo1;
    private Object vo2;
    private AdConnectorEventHandler.CustomEventTask task;

    CustomEventTask$1(AdConnectorEventHandler.CustomEventTask task, IAdListener listener, JSONObject json, Object vo1, Object vo2) {
        this.task = task;
        this.listener = listener;
        this.json = json;
        this.vo1 = vo1;
        this.vo2 = vo2;
    }

    @Override
    public final void safeRun() {
        // The wrapping listener sets these two values to the WebView and the window view, in that
        // order.
        this.listener.onCustomEvent(this.json, this.vo1, this.vo2);
    }
}
