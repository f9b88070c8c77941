/*
 * Holds a view-attached event for delayed delivery. The constructor stores the JSON payload and
 * two object arguments, and safeRun passes them unchanged to the stored listener's onViewAttached.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/***
 Runnable that forwards onViewAttached to a listener
 @see WrappedWindowViewAdListener#onViewAttached
 **/

final class ViewAttachedTask$1 extends SafeRunnable {
    private IAdListener listener;
    private JSONObject json;
    private Object vo1;
    private Object vo2;
    private AdConnectorEventHandler.ViewAttachedTask task;

    ViewAttachedTask$1(AdConnectorEventHandler.ViewAttachedTask task, IAdListener listener, JSONObject json, Object vo1, Object vo2) {
        this.task = task;
        this.listener = listener;
        this.json = json;
        this.vo1 = vo1;
        this.vo2 = vo2;
    }

    @Override
    public final void safeRun() {
        // The wrapping listener sets these arguments to the WebView and the window view, after
        // casting them to those types.
        this.listener.onViewAttached(this.json, this.vo1, this.vo2);
    }
}
