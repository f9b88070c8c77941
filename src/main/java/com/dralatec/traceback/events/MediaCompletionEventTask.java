/*
 * Created by MediaCompletionForwarder for each completion; when run, it calls the listener stored
 * in the MediaCompletionReplacer, reached through the forwarder, with the finished player.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaCompletionEventTask extends SafeRunnable {

    private MediaCompletionForwarder forwarder;
    private MediaPlayer player;

    MediaCompletionEventTask(MediaCompletionForwarder forwarder, MediaPlayer player) {
        this.forwarder = forwarder;
        this.player = player;
    }

    @Override
    public final void safeRun() {
        this.forwarder.task.listener.onCompletion(this.player);
    }
}
