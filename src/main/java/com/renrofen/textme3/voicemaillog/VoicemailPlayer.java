/*
 * A sound player with a delete button and a listener. The button is added after the views the
 * SoundPlayer constructor builds, and its taps go to the listener's onDelete. The recording is
 * kept in a field here and also passed to the superclass. play() uses that recording or, while
 * none is set, asks the listener through onPlay; setFile with autoPlay then starts it at once.
 * reset clears only this field.
 */
package com.renrofen.textme3.voicemaillog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.widget.SoundPlayer;

import java.io.File;

/**
 * The player of an expanded voicemail row: plays the voicemail's recording, asking the listener for
 * it when it has none yet, and offers to delete the voicemail.
 */
public class VoicemailPlayer extends SoundPlayer {

    public interface Listener {
        void onDelete();

        void onPlay();
    }

    private Listener listener;
    private File file;

    public VoicemailPlayer(Context context) {
        this(context, null);
    }

    public VoicemailPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in code rather than inflated, and added as the last child.
        ImageButton deleteButton = new ImageButton(context);
        deleteButton.setImageResource(android.R.drawable.ic_menu_delete);
        // The background is removed so only the delete icon shows.
        deleteButton.setBackground(null);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        addView(deleteButton);
    }

    public void setColorSet(ColorSet colorSet) {
        // The colours are always applied as for the receiving side.
        setColorSet(colorSet, Direction.Receiver);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The recording to play; with autoPlay it starts at once.
     */
    public void setFile(File file, boolean autoPlay) {
        // Kept here so play() knows whether a recording exists.
        this.file = file;
        setFile(file);
        if (autoPlay) {
            play(file);
        }
    }

    /**
     * Plays the recording, or asks the listener for it when none is set yet.
     */
    public void play() {
        if (file != null) {
            // Calls the inherited play with the stored file.
            play(file);
        } else if (listener != null) {
            listener.onPlay();
        }
    }

    /**
     * Forgets the recording, so the next play asks for it again.
     */
    public void reset() {
        // Only this class's field is cleared; the file given to the superclass is left as it was.
        file = null;
    }
}
