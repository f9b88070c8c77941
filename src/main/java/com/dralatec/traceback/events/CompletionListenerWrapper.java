/*
 * Keeps both listeners and forwards every completion to both, library first. Neither listener is
 * checked for null.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

/** Tells the library's listener that playback completed, then the player's own listener. */
final class CompletionListenerWrapper implements MediaPlayer.OnCompletionListener {
    private final MediaPlayer.OnCompletionListener original;
    private final MediaPlayer.OnCompletionListener added;

    CompletionListenerWrapper(MediaPlayer.OnCompletionListener original, MediaPlayer.OnCompletionListener added) {
        this.original = original;
        this.added = added;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // If the library's listener throws, the player's own listener never hears of the
        // completion.
        added.onCompletion(player);
        original.onCompletion(player);
    }
}
