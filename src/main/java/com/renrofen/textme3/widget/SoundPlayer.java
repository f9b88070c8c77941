/*
 * Lays out a play/pause button, a horizontal progress bar that takes the spare width, and a time
 * label. It plays a sound file with at most one MediaPlayer at a time. setFile probes the file
 * with a throwaway player to show its length. play prepares a new player or resumes a paused one,
 * and a main-thread Runnable moves the bar and label every 200 ms while playback runs. pause keeps
 * the player for resuming; stop, completion and detaching from the window release it.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.sdk.util.ColorSet;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * A voice message in a conversation bubble: a play/pause button, the playback progress and the
 * time. Sent and received bubbles are colored differently.
 */
public class SoundPlayer extends LinearLayout {

    private static final String TAG = "SoundPlayer";
    /**
     * Progress refresh period while playing: 200 ms gives five bar and label updates per second.
     */
    private static final int PROGRESS_TICK_MS = 200;

    public enum Direction {
        Sender, Receiver
    }

    /** Asked for the recording when play is tapped before the player has it. */
    public interface PlaybackListener {
        void onPlaybackFinished();
    }

    private final ImageButton playButton;
    private final ProgressBar progress;
    private final TextView timeView;
    /**
     * Bound to the main looper, so the progress updates change views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Non-null only from a successful prepare in play until the next stop; a paused player stays
     * here so that play can resume it.
     */
    private MediaPlayer mediaPlayer;
    private File file;
    private PlaybackListener listener;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once the player is gone or not playing, so pausing or
            // completion ends the loop.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // The bar's max is the duration in ms, so the position in ms maps onto it
                // directly; a position of 65400 ms shows as 1:05.
                progress.setProgress(mediaPlayer.getCurrentPosition());
                timeView.setText(format(mediaPlayer.getCurrentPosition()));
                handler.postDelayed(this, PROGRESS_TICK_MS);
            }
        }
    };

    public SoundPlayer(Context context) {
        this(context, null);
    }

    public SoundPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setBackground(null);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: a playing player pauses. Otherwise the set file plays,
                // resuming if it was paused, and with no file the listener is called.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                } else if (file != null) {
                    play(file);
                } else if (listener != null) {
                    // No recording here yet: the listener fetches it and plays it
                    listener.onPlaybackFinished();
                }
            }
        });
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        timeView = new TextView(context);
        addView(playButton);
        addView(progress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(timeView);
    }

    /**
     * Integer division truncates, so 59999 ms shows as 0:59, not 1:00.
     */
    static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Colors the player as a sent or received bubble of the conversation's color set.
     */
    public void setColorSet(ColorSet colorSet, Direction direction) {
        // A null color set leaves the current colors unchanged.
        if (colorSet == null) {
            return;
        }
        // Sent bubbles take one resource of the set and received bubbles another; the color tints
        // the button icon and the time text.
        int color = ContextCompat.getColor(getContext(), direction == Direction.Sender ? colorSet.getPrimaryColorRes() : colorSet.getPrimaryDarkColor());
        playButton.setColorFilter(color);
        timeView.setTextColor(color);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * The recording this player plays; shows its length.
     */
    public void setFile(File file) {
        // A different file stops and releases the old file's player, so play cannot resume the
        // wrong recording. Setting the same file again keeps a paused player.
        if (this.file != null && !this.file.equals(file)) {
            stop();
        }
        this.file = file;
        // A separate probe reads the duration without disturbing any playing player, and the
        // finally block releases it whatever happens.
        MediaPlayer probe = new MediaPlayer();
        try {
            probe.setDataSource(file.getAbsolutePath());
            probe.prepare();
            progress.setMax(probe.getDuration());
            timeView.setText(format(probe.getDuration()));
        } catch (IOException | RuntimeException e) {
            // An unreadable file only logs a warning; the bar and label keep their previous
            // values.
            Log.w(TAG, "Unable to read " + file, e);
        } finally {
            probe.release();
        }
    }

    /**
     * Plays the file from its start, or from where it was paused.
     */
    public void play(File file) {
        // Resumes the existing player only for the same file; a different file, or no player yet,
        // takes the full stop-and-prepare path.
        if (mediaPlayer != null && file.equals(this.file)) {
            mediaPlayer.start();
        } else {
            // stop releases any previous player before the new file and player take its place.
            stop();
            this.file = file;
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.prepare();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "Unable to play " + file, e);
                // A failed prepare releases the half-built player and returns before the button
                // switches to pause.
                stop();
                return;
            }
            progress.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is released and the bar reset, so the next tap
                    // prepares the file again from its start.
                    stop();
                }
            });
            mediaPlayer.start();
        }
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        // Starts the self-rescheduling progress loop on the main looper.
        handler.post(progressUpdater);
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
        // Removing the pending update freezes the bar at the paused position.
        handler.removeCallbacks(progressUpdater);
    }

    public void stop() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The bar returns to 0, but the label keeps its last text.
        progress.setProgress(0);
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching releases the MediaPlayer and drops pending progress updates.
        stop();
        super.onDetachedFromWindow();
    }
}
