/*
 * Plays one audio file through a MediaPlayer and reports progress to a ProgressListener. setFile
 * loads the file via configureAudioStream and preparePlayer. startPlaying starts it and seeds two
 * self-repeating handler loops: message 0 reports the position every 10 ms and message 1 reports
 * elapsed seconds every second. The stopped flag chooses between reloading the file on start and
 * resuming after pausePlaying. stopProgressUpdates ends both loops on pause, stop, completion and
 * finalize.
 */
package com.renrofen.textme3.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.TextMeUp;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioPlayer {

    private static final String logTag = "com.renrofen.textme3.e.c.b";


    public AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * Media player
     */
    private MediaPlayer mediaPlayer = null;

    private MediaPlayer.OnCompletionListener completionListener;
    private File sourceFile;

    /**
     * Reference to the progress handler for communication
     */
    private ProgressHandler progressHandler;

    /**
     * Utility to manage audio by phone
     */
    private final AudioManager audioManager;

    /**
     * Holds the listener weakly so the handler's pending messages do not keep it alive; once it is
     * cleared, each loop stops rescheduling.
     */
    class ProgressHandler extends Handler {
        WeakReference<ProgressListener> listenerRef;


        ProgressHandler(ProgressListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        public void handleMessage(Message msg) {
            ProgressListener listener = listenerRef.get();
            switch (msg.what) {
                case 0:
                    int position = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();

                    // Position is clamped to the duration, so 5230 ms in a 5000 ms file is
                    // reported as 5000. Since it is then no longer below the duration, the loop
                    // ends.
                    if (position > duration) {

                        position = duration;
                    }

                    if (listener != null) {
                        listener.onPosition(position);
                        if (position < duration) {
                            sendMessageDelayed(Message.obtain(this, 0), 10);
                        }
                    }
                    break;

                case 1:
                    position = mediaPlayer.getCurrentPosition();
                    duration = mediaPlayer.getDuration();

                    if (position > duration) {

                        position = duration;
                    }

                    if (listener != null) {
                        // Reports whole elapsed seconds: 4500 ms becomes 4.
                        listener.onDuration(position / 1000);
                        if (position < duration) {
                            sendMessageDelayed(Message.obtain(this, 1), 1000);
                        }

                    }
                    break;
            }
        }
    }

    public AudioPlayer(ProgressListener listener) {
        this(listener, false);
    }

    /**
     * With lazyInit true no MediaPlayer is created here, and it stays null until initPlayer runs.
     */
    public AudioPlayer(ProgressListener listener, boolean lazyInit) {
        super();
        audioManager = (AudioManager) TextMeUp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        progressHandler = new ProgressHandler(listener);

        if (!lazyInit) {
            initPlayer();
        }
    }

    /**
     * Set by pausePlaying so the next start resumes the paused player without reloading;
     * stopPlaying and a successful startPlaying clear it.
     */
    private boolean stopped = false;

    /**
     * True only after prepare succeeded. An IOException while loading sets it back to false, which
     * makes startPlayback return without starting.
     */
    private boolean prepared = false;


    /**
     * A file that does not exist is still stored but not loaded, and autoStart is then ignored.
     */
    public void setFile(File file, boolean autoStart) {
        Log.d(logTag, "setFile " + file.getPath());
        sourceFile = file;

        if (sourceFile.exists()) {
            configureAudioStream();

            if (autoStart) {
                startPlaying();
            }
        }

    }
    public boolean hasFile() {
        return sourceFile != null;
    }

    /**
     * Unreference the file
     */
    public void clearFile() {
        sourceFile = null;
    }

    /**
     * Pause the current playback.
     */
    public void pausePlayback() {
        mediaPlayer.pause();
    }

    public void pausePlaying() {
        stopped = true;
        pausePlayback();
        stopProgressUpdates();
    }

    /**
     * Start the playing session.
     */
    public boolean startPlaying() {
        Log.d(logTag, "startPlaying");

        if (sourceFile != null) {
            startPlayback();
            // Returns false when there is no file or loading failed, and true once playback has
            // been started.
            if (!prepared) {
                return false;
            }
            stopped = false;
            return true;
        } else {
            return false;
        }

    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void preparePlayer(int startPos, int type) {
        Log.d(logTag, "preparePlayer");
        try {
            // Resetting first puts the player back into its idle state, where it accepts a new
            // data source whatever it was doing before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(sourceFile.getPath());
            mediaPlayer.setAudioStreamType(type);

            mediaPlayer.prepare();
            prepared = true;
            if (startPos > 0) {
                mediaPlayer.seekTo(startPos);
            }

            // On completion the caller's listener runs first, then both progress loops are
            // cancelled.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(logTag, "on Listen Completion");
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                    stopProgressUpdates();
                }
            });

        } catch (IOException e) {
            prepared = false;
            e.printStackTrace();
        }

    }

    /**
     * Load the file
     */
    private void configureAudioStream() {
        TelephonyManager mTelephonyManager = (TelephonyManager)
                TextMeUp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Devices without a phone radio, and Amazon devices, play on the music stream; all others
        // pass AudioManager.MODE_NORMAL as the stream type.
        if ((mTelephonyManager != null && mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) || DeviceHelper.isAmazonDevice()) {
            preparePlayer(0, AudioManager.STREAM_MUSIC);
        } else {
            preparePlayer(0, AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Setup the player and play it
     */
    private void startPlayback() {

        Log.d(logTag, "play");

        // After a stop, or on the first start, the file is loaded again from position 0, since a
        // stopped MediaPlayer must be prepared again before start. After a pause this step is
        // skipped and playback continues where it paused.
        if (!stopped) {
            configureAudioStream();
        }

        if (!prepared) {
            return;
        }

        mediaPlayer.start();

        // Position updates begin at once, while the first seconds update fires only after one
        // second of playback.
        final Message message = progressHandler.obtainMessage(1);
        progressHandler.sendMessage(progressHandler.obtainMessage(0));
        progressHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Return the duration or zero if there is no player
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Stop the playing session.
     */
    public void stopPlaying() {
        Log.d(logTag, "stopPlaying");
        mediaPlayer.stop();
        stopProgressUpdates();

        // Clearing the flag makes the next startPlaying reload the file from the start.
        stopped = false;
    }

    /**
     * Creates a fresh MediaPlayer and, if a file was already set, loads it at once.
     */
    public void initPlayer() {
        mediaPlayer = new MediaPlayer();
        if (sourceFile != null) {
            configureAudioStream();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        Log.d(logTag, "finalize");
        // Releases the native player and drops any pending progress messages when the object is
        // collected.
        mediaPlayer.release();
        mediaPlayer = null;
        stopProgressUpdates();
        super.finalize();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    private void stopProgressUpdates() {
        Log.d(logTag, "stopProgressUpdates");
        progressHandler.removeMessages(0);
        progressHandler.removeMessages(1);
    }

    public void disableSpeakerphone() {
        audioManager.setSpeakerphoneOn(false);
    }

    public void enableSpeakerphone() {
        audioManager.setSpeakerphoneOn(true);
    }

    public void seekTo(int mMSec) {
        mediaPlayer.seekTo(mMSec);
    }
}
