/*
 * Click listener handed to the agent by ClickListenerTask; each click is posted as a ClickTask
 * through that task's handler.
 */
package com.dralatec.traceback.events;

import android.view.View;

final class ReplacingClickListener implements View.OnClickListener {

    final ClickListenerTask task;

    ReplacingClickListener(ClickListenerTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        this.task.handler.postOnConnectorThread(
                new ClickTask(this, view));
    }
}
