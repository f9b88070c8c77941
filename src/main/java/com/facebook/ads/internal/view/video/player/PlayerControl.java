/*
 * Lets an Android MediaController drive an ExoPlayerVideoView. Transport actions and position
 * queries go to the view, while playing, buffer and audio-session queries read the view's player
 * field through static wrappers. Each wrapper asks SafeDK whether the ExoPlayer SDK is enabled and
 * returns a default if it is not; otherwise it times the player call. A null player yields the
 * same defaults, 0 or false.
 */
package com.facebook.ads.internal.view.video.player;

import android.widget.MediaController;

import com.facebook.ads.internal.view.video.common.StartReason;
import com.google.android.exoplayer2.ac;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * 	An implementation of android.widget.MediaController.MediaPlayerControl that
 *	allows the MediaController to communicate with the ExoPlayerVideoView:
 *	sending events and receiving state information.
 */
class PlayerControl implements MediaController.MediaPlayerControl {

    final ExoPlayerVideoView outer;
    PlayerControl(ExoPlayerVideoView outer) {
        this.outer = outer;
    }

    /**
     * All three capabilities report true regardless of player state, so the controller enables
     * pause and both seek directions.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * 0 is returned both for a null player and for a disabled SDK, so callers cannot tell either
     * case from a genuine 0.
     */
    @Override
    public int getAudioSessionId() {
        return
            outer.player != null ?
                measuredAudioSessionId(outer.player) :
                0;
    }

    @Override
    public int getBufferPercentage() {
        return
            outer.player != null ?
                measuredBufferPercentage(outer.player) :
                0;
    }

    @Override
    public int getCurrentPosition() {
        return outer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return outer.getDuration();
    }

    /**
     * A null player reads as not playing, so the controller shows the video as paused.
     */
    @Override
    public boolean isPlaying() {
        return
            outer.player != null &&
            measuredIsPlaying(outer.player);
    }

    @Override
    public void pause() {
        outer.setPlayWhenReady(true);
    }

    @Override
    public void seekTo(int i) {
        outer.seekTo(i);
    }

    @Override
    public void start() {
        // Controller starts are passed StartReason.USER_REQUEST, which sets them apart from starts
        // with other reasons.
        outer.start(StartReason.USER_REQUEST);
    }

	/*
	 * The following wrappers call into the player only when SafeDK has the
	 * ExoPlayer SDK enabled, and time each call with SafeDK's start-time stats.
	 */
	public static int measuredAudioSessionId(ac player) {
        // Logging happens before the enabled check, so the line appears even when the player is
        // not called.
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->A()I");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
        	return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        // The descriptor string passed here must match the one given to stopMeasure, or the two
        // calls will not pair up.
        stats.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->A()I");
		int result = player.A();
        stats.stopMeasure("Lcom/google/android/exoplayer2/ac;->A()I");

		return result;
    }

	/**
	 * Follows the same pattern as the wrapper above, but returns false when the SDK is disabled.
	 */
	public static boolean measuredIsPlaying(ac player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->e()Z");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
        	return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->e()Z");
		boolean result = player.e();
        stats.stopMeasure("Lcom/google/android/exoplayer2/ac;->e()Z");

		return result;
    }

	public static int measuredBufferPercentage(ac player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->s()I");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
        	return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->s()I");
		int result = player.s();
        stats.stopMeasure("Lcom/google/android/exoplayer2/ac;->s()I");

		return result;
    }

}
