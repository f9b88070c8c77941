/*
 * Builds its keys in code rather than from XML: one horizontal row per string in ROWS, one button
 * per character, then a full-width delete button below. Every button forwards to the single
 * listener; while none is set, presses are ignored.
 */
package com.renrofen.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A phone number pad: rows of digit keys (1-9, *, 0, #) and a delete key that clears everything
 * on a long press. Presses go to the listener.
 */
public class NumpadLayout extends LinearLayout {

    public interface Listener {
        void onDigitPressed(char c);

        void onDeletePressed();

        void onClearPressed();
    }

    /**
     * Each string is one row read left to right; changing a string changes both the row's labels
     * and the characters its keys send.
     */
    private static final String[] ROWS = {"123", "456", "789", "*0#"};

    private Listener listener;

    public NumpadLayout(Context context) {
        this(context, null);
    }

    public NumpadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            // Final so each click listener keeps its own character.
            for (final char c : keys.toCharArray()) {
                Button key = new Button(context);
                key.setText(String.valueOf(c));
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDigitPressed(c);
                        }
                    }
                });
                // Width 0 with weight 1 gives the three keys of a row equal shares of the width.
                row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        Button delete = new Button(context);
        delete.setText("\u232b");
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeletePressed();
                }
            }
        });
        delete.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onClearPressed();
                }
                // Consuming the long press keeps the plain click, which deletes one digit, from
                // also firing after a clear.
                return true;
            }
        });
        addView(delete, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
