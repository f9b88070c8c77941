/*
 * Records microphone audio as AAC into a file the caller chooses and reports progress while it
 * runs. A caller sets the output file, calls startRecording, then calls stopRecording, which
 * returns a LabeledText for the file only when the take lasted longer than the minimum. Two
 * handler messages that reschedule themselves drive the ProgressListener, one about every 10 ms
 * and one every second, until recording stops or the maximum duration is reached. The start time
 * and maximum duration are static, so all instances share them and the latest one to be
 * constructed or started sets them.
 */
package com.renrofen.textme3.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrofen.textme3.model.LabeledText;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioRecorder {
    private static final String TAG = "b";

    public interface RecordingCallback{
        void onRecordingFinished(LabeledText recording);
    }

    private RecordingCallback callback;

    /**
     * Read only by the constructor, which copies it into sharedMaxDuration, so changing this field
     * later affects neither the recorder nor the progress ticks.
     */
    public int maxDurationMs = 30*1000;
    /**
     * Also copied at construction; stopRecording uses this field only when that copy is zero.
     */
    public int minDurationMs = 1*1000;

    ProgressHandler progressHandler;

    private MediaRecorder recorder = null;

    private String fileName = null;
    private String filePath = null;

    private File outputFile;
    private boolean recording = false;
    /**
     * Static so that the static elapsedMillis, which the handler calls, can read it; a second
     * instance that starts recording overwrites it.
     */
    private static long startTimeMs = 0;
    private static int sharedMaxDuration = 0;

    private int minDurationOverride = 0;

    public AudioRecorder(Context context, ProgressListener progressListener) {
        this.progressHandler = new ProgressHandler(progressListener);
        sharedMaxDuration = maxDurationMs;
        minDurationOverride = minDurationMs;
    }

    public void setCallback(RecordingCallback callback){
        this.callback = callback;
    }


    /**
     * Must be set before startRecording, which reads the file's name and path from it.
     */
    public void setOutputFile(File outputFile){
        this.outputFile = outputFile;
    }

    /**
     * Each failing step returns early, so recording stays false and no progress messages are
     * posted.
     */
    public void startRecording() {
        try {
            this.recorder = new MediaRecorder();
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        } catch (final Exception e) {
            return;
        }

        fileName = outputFile.getName();
        filePath = outputFile.getPath();
        recorder.setOutputFile(filePath);
        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        this.recorder.setMaxDuration(sharedMaxDuration);

        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Taken just before start, so both the progress ticks and the minimum-length check in
        // stopRecording measure from here.
        startTimeMs = System.currentTimeMillis();

        try {
            this.recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }

        Message millisMessage = progressHandler.obtainMessage(ProgressHandler.MILLIS);
        Message secondsMessage = progressHandler.obtainMessage(ProgressHandler.SECONDS);

        // The millis tick fires at once, while the seconds tick waits a second so that its first
        // report is 1 rather than 0.
        progressHandler.sendMessageDelayed(millisMessage, 0);
        progressHandler.sendMessageDelayed(secondsMessage, 1000);

        recording = true;
    }

    public LabeledText stopRecording() {
        // Example: with the default 1000 ms minimum, a take stopped at 1000 ms or earlier yields
        // null, and one stopped at 1001 ms yields a LabeledText.
        int minMsToKeep = minDurationOverride == 0 ? minDurationMs : minDurationOverride;
        // Built before releaseRecorder, which nulls fileName and filePath.
        LabeledText recording = System.currentTimeMillis()-startTimeMs > minMsToKeep ? new LabeledText(fileName, filePath) : null;

        // Dropping the pending ticks stops listener updates; without this they would keep running
        // until the maximum duration elapsed.
        progressHandler.removeMessages(ProgressHandler.MILLIS);
        progressHandler.removeMessages(ProgressHandler.SECONDS);
        // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
        // example right after start; it is only logged, so the recorder is still released.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        releaseRecorder();

        return recording;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
        }

        recorder = null;
        recording = false;
        filePath = null;
        fileName = null;
    }

    public boolean isRecording() {
        return recording;
    }

    private static long elapsedMillis() {
        return System.currentTimeMillis()-startTimeMs;
    }

    /**
     * Static value, so it reflects the most recently constructed instance.
     */
    public int getMaxDuration() {
        return sharedMaxDuration;
    }

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so ticks run on
     * the thread that constructed the AudioRecorder.
     */
    static class ProgressHandler extends Handler {
        /**
         * Weak so a queued message does not keep the listener alive; once the listener is
         * collected, ticks are neither delivered nor rescheduled.
         */
        WeakReference<ProgressListener> listenerRef;

        static final int MILLIS = 0, SECONDS = 1;

        ProgressHandler(ProgressListener progressListener) {
            listenerRef = new WeakReference<ProgressListener>(progressListener);
        }

        @Override
        public void handleMessage(Message msg) {
            // if the weak reference is still alive
            ProgressListener listener = listenerRef.get();
            if (listener != null) {
                switch (msg.what) {
                    case MILLIS:
                        final long elapsedMillis = AudioRecorder.elapsedMillis();
                        listener.onElapsedMillis(elapsedMillis);

                        // Example: with the default 30000 ms cap, rescheduling ends at the first
                        // tick at or after 30000 ms.
                        if (elapsedMillis < sharedMaxDuration) {
                            sendMessageDelayed(Message.obtain(this, MILLIS), 10);
                        }
                        break;
                    case SECONDS:
                        final long elapsedMillis1 = AudioRecorder.elapsedMillis();
                        // Integer division truncates, so 1999 ms is reported as 1 second.
                        listener.onElapsedSeconds(elapsedMillis1/1000);

                        if (elapsedMillis1 < sharedMaxDuration) {
                            sendMessageDelayed(Message.obtain(this, SECONDS), 1000);
                        }
                        break;
                }
            }
        }
    }
}
