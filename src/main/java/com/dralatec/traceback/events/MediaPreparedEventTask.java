/*
 * Created by MediaPreparedForwarder for each prepared callback; when run, it calls onPrepared on
 * the listener held by the forwarder's ViewPreparedReplacer, passing the prepared player.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaPreparedEventTask extends SafeRunnable {

    private MediaPreparedForwarder forwarder;
    private MediaPlayer player;

    MediaPreparedEventTask(MediaPreparedForwarder forwarder, MediaPlayer player) {
        this.forwarder = forwarder;
        this.player = player;
    }

    @Override
    public final void safeRun() {
        this.forwarder.task.listener.onPrepared(this.player);
    }
}
