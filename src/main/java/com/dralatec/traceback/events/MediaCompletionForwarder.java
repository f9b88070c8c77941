/*
 * Completion listener handed to the agent by MediaCompletionReplacer; each completion is posted as
 * a MediaCompletionEventTask through the replacer's handler.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

final class MediaCompletionForwarder implements MediaPlayer.OnCompletionListener {

    final MediaCompletionReplacer task;

    MediaCompletionForwarder(MediaCompletionReplacer task) {
        this.task = task;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        task.handler.postOnConnectorThread(
                new MediaCompletionEventTask(this, player));
    }
}
