/*
 * Completion listener handed to the agent by ViewMediaCompletionReplacer; each completion posts a
 * ViewMediaCompletionEventTask through the replacer's handler.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

final class ViewMediaCompletionForwarder implements MediaPlayer.OnCompletionListener {

    final ViewMediaCompletionReplacer task;

    ViewMediaCompletionForwarder(ViewMediaCompletionReplacer task) {
        this.task = task;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        task.handler.postOnConnectorThread(
                new ViewMediaCompletionEventTask(this, player));
    }
}
