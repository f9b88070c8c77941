/*
 * Keeps both listeners and forwards every prepared event to both, library first. Neither listener
 * is checked for null.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

/** Tells the library's listener that the media is prepared, then the player's own listener. */
final class PreparedListenerWrapper implements MediaPlayer.OnPreparedListener {
    private final MediaPlayer.OnPreparedListener original;
    private final MediaPlayer.OnPreparedListener added;

    PreparedListenerWrapper(MediaPlayer.OnPreparedListener original, MediaPlayer.OnPreparedListener added) {
        this.original = original;
        this.added = added;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // If the library's listener throws, the player's own listener never hears that the media
        // is prepared.
        added.onPrepared(player);
        original.onPrepared(player);
    }
}
