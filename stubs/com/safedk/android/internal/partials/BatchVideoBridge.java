// Stand-in for SafeDK's BatchVideoBridge: starts the player.
package com.safedk.android.internal.partials;

import android.media.MediaPlayer;

public class BatchVideoBridge {
    public static void MediaPlayerStart(MediaPlayer player) {
        player.start();
    }
}
