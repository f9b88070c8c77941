/*
 * Created by ViewTouchForwarder for each touch; when run, it calls the listener held by the
 * ViewTouchReplacer with the view and the MotionEvent captured at touch time.
 */
package com.dralatec.traceback.events;

import android.view.MotionEvent;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ViewTouchEventTask extends SafeRunnable {

    private ViewTouchForwarder parent;
    private View view;
    private MotionEvent event;

    ViewTouchEventTask(ViewTouchForwarder parent, View v, MotionEvent evt) {
        this.parent = parent;
        this.view = v;
        this.event = evt;
    }

    @Override
    public final void safeRun() {
        this.parent.task.listener.onTouch(this.view, this.event);
    }
}
