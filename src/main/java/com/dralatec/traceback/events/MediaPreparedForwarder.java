/*
 * Prepared listener handed to the agent by ViewPreparedReplacer; each callback posts a
 * MediaPreparedEventTask through that replacer's handler.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

final class MediaPreparedForwarder implements MediaPlayer.OnPreparedListener {

    final ViewPreparedReplacer task;

    MediaPreparedForwarder(ViewPreparedReplacer task) {
        this.task = task;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        task.handler.postOnConnectorThread(
                new MediaPreparedEventTask(this, player));
    }
}
