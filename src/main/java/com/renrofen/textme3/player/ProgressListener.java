/*
 * Callbacks from AudioPlayer: playback position in milliseconds, and elapsed whole seconds.
 */
package com.renrofen.textme3.player;

public interface ProgressListener {
    void onPosition(long position);
    void onDuration(long duration);
}
