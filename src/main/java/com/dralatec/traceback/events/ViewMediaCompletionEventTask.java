/*
 * Created by ViewMediaCompletionForwarder for each completion; when run, it calls onCompletion on
 * the listener kept by the ViewMediaCompletionReplacer, passing the finished player.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class ViewMediaCompletionEventTask extends SafeRunnable {

    private ViewMediaCompletionForwarder forwarder;
    private MediaPlayer player;

    ViewMediaCompletionEventTask(ViewMediaCompletionForwarder forwarder, MediaPlayer player) {
        this.forwarder = forwarder;
        this.player = player;
    }

    @Override
    public final void safeRun() {
        this.forwarder.task.listener.onCompletion(this.player);
    }
}
