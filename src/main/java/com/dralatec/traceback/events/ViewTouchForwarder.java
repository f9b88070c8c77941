/*
 * Touch listener handed to the agent by ViewTouchReplacer; each touch is posted as a
 * ViewTouchEventTask through the replacer's handler.
 */
package com.dralatec.traceback.events;

import android.view.MotionEvent;
import android.view.View;

final class ViewTouchForwarder implements View.OnTouchListener {

    final ViewTouchReplacer task;

    ViewTouchForwarder(ViewTouchReplacer task) {
        this.task = task;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent evt) {
        task.handler.postOnConnectorThread(
                new ViewTouchEventTask(this, view, evt));
        // Returning false tells Android the touch was not consumed, so the view keeps processing
        // it whatever the posted task later does.
        return false;
    }
}
