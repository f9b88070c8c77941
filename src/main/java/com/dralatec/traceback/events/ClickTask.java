/*
 * Created by ReplacingClickListener for each click; when run, it calls the listener held by the
 * originating ClickListenerTask with the clicked view.
 */
package com.dralatec.traceback.events;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ClickTask extends SafeRunnable {

    private ReplacingClickListener parent;
    private View view;

    ClickTask(ReplacingClickListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void safeRun() {
        this.parent.task.listener.onClick(this.view);
    }
}
