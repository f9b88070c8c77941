/*
 * Builds a small vertical widget, an elapsed-time label over a microphone image, and drives an
 * AudioRecorder from the image's touch events. A press starts recording into a fresh sound file.
 * Each finger move marks the take as dropped while the finger is outside the image, and lifting or
 * a cancelled gesture stops the take. The recorder's progress callbacks update the label and end
 * the take at its maximum duration. finishRecording is the single exit for both touch release and
 * the time limit: it either hands the result to the RecordingCallback or deletes the file.
 */
package com.renrofen.textme3.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.textme3.audio.AudioRecorder;
import com.renrofen.textme3.audio.ProgressListener;
import com.renrofen.textme3.http.AppDirectories;
import com.renrofen.textme3.model.LabeledText;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

/**
 * Hold-to-record button: pressing the microphone records a voice message, releasing it hands the
 * recording to the listener, and dragging the finger off the button before releasing drops it.
 * Without the microphone permission a press asks for it instead.
 */
public class DragDropSoundRecorder extends LinearLayout implements ProgressListener {

    private final AudioRecorder recorder;
    private final TextView elapsedView;
    private final ImageView microphone;
    private AudioRecorder.RecordingCallback listener;
    private PermissionManager.PermissionResultListener permissionRequestListener;
    /**
     * File of the current take; replaced on each accepted press and deleted by finishRecording
     * when the take is dropped.
     */
    private File outputFile;
    /**
     * Reset on each press and recomputed on every move, so only the finger's last position before
     * release decides whether the take is kept.
     */
    private boolean cancelled;

    public DragDropSoundRecorder(Context context) {
        this(context, null);
    }

    public DragDropSoundRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        recorder = new AudioRecorder(context, this);

        elapsedView = new TextView(context);
        elapsedView.setText(format(0));
        addView(elapsedView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        microphone = new ImageView(context);
        microphone.setImageResource(android.R.drawable.ic_btn_speak_now);
        // 72 dp converted to pixels: with a density of 2.0 the image is 144 px square.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        addView(microphone, new LayoutParams(size, size));
        microphone.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onMicrophoneTouch(v, event);
            }
        });
    }

    public void setListener(AudioRecorder.RecordingCallback listener) {
        this.listener = listener;
    }

    /** Told which permissions a press needs when they are not granted yet. */
    public void setPermissionRequestListener(PermissionManager.PermissionResultListener permissionRequestListener) {
        this.permissionRequestListener = permissionRequestListener;
    }

    private boolean onMicrophoneTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Without RECORD_AUDIO the press is refused by returning false, so no recording
                // starts and the rest of this gesture is not delivered here. The permission is
                // passed to the permission listener instead.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (permissionRequestListener != null) {
                        permissionRequestListener.onGranted(Collections.singletonList(Manifest.permission.RECORD_AUDIO));
                    }
                    return false;
                }
                // Cleared before starting so that a drag-off during the previous take cannot drop
                // this one.
                cancelled = false;
                outputFile = AppDirectories.createSoundFile(getContext());
                recorder.setOutputFile(outputFile);
                recorder.startRecording();
                v.setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The bounds are in the image's own coordinates, like event.getX/getY. A finger at
                // (-5, 10) is outside, so the image dims to 40% to show that releasing will drop
                // the take.
                Rect bounds = new Rect(0, 0, v.getWidth(), v.getHeight());
                cancelled = !bounds.contains((int) event.getX(), (int) event.getY());
                v.setAlpha(cancelled ? 0.4f : 1f);
                return true;
            // A cancelled gesture counts as dropped and then runs the same cleanup as a release.
            case MotionEvent.ACTION_CANCEL:
                cancelled = true;
                // fall through
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                v.setAlpha(1f);
                finishRecording();
                return true;
            default:
                return false;
        }
    }

    private void finishRecording() {
        // Returns early when the recorder reports no take in progress, so an UP arriving after the
        // time limit already finished the take changes nothing.
        if (!recorder.isRecording()) {
            return;
        }
        LabeledText recording = recorder.stopRecording();
        elapsedView.setText(format(0));
        // A null result or a dropped take deletes the file; otherwise the listener, if one is set,
        // receives the recording and the file stays.
        if (recording == null || cancelled) {
            outputFile.delete();
        } else if (listener != null) {
            listener.onRecordingFinished(recording);
        }
    }

    @Override
    public void onElapsedMillis(long milliseconds) {
        // Ends a take held past the recorder's maximum duration, even while the finger is still
        // down.
        if (milliseconds >= recorder.getMaxDuration()) {
            finishRecording();
        }
    }

    @Override
    public void onElapsedSeconds(long seconds) {
        elapsedView.setText(format(seconds));
    }

    /**
     * Whole minutes and zero-padded seconds: 75 seconds gives "1:15"; Locale.US keeps the digits
     * ASCII.
     */
    private static String format(long seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
