/*
 * Routes editor actions to one listener: any real IME action, or a hardware enter key-down, counts
 * as one event.
 */
package com.renrofen.sdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * An edit text that tells its listener when the user presses the keyboard's action key (send,
 * done) or enter.
 */
public class ObservableEditText extends AppCompatEditText {

    private ObservableEditTextListener listener;

    public ObservableEditText(Context context) {
        this(context, null);
    }

    public ObservableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware enter arrives as IME_NULL with a key event; only its key-down counts,
                // so one press fires once rather than on both down and up.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (listener != null && (actionId != EditorInfo.IME_NULL || enter)) {
                    listener.onEditTextEvent();
                    // Returning true consumes the action; with no listener, false lets the default
                    // behavior run.
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(ObservableEditTextListener listener) {
        this.listener = listener;
    }
}
