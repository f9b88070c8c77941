/*
 * Callback that receives elapsed recording time in milliseconds and whole seconds.
 */
package com.renrofen.textme3.audio;

public interface ProgressListener {
    void onElapsedMillis(long milliseconds);
    void onElapsedSeconds(long seconds);
}
