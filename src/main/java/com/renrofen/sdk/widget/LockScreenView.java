/*
 * Inflates the pin layout once and wires its digit and erase keys into a shared code buffer. a()
 * lays the view over the activity's decor view and e() takes it off again. Each digit goes through
 * onDigit, and when the buffer holds four characters the listener gets the code; the caller then
 * answers with d() for a wrong code or e() for the right one. The shown flag keeps the view from
 * being added or removed twice, and c() empties the buffer between attempts.
 */
package com.renrofen.sdk.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;

/**
 * The app lock: a pin pad laid over the whole activity until the right code is entered. The pad's
 * keys are the views R.id.button0 to button9 of its layout, R.id.button_erase removes the last
 * digit, R.id.top_message tells about a wrong code. Back sends the app to the background.
 */
public class LockScreenView {

    public interface LockScreenListener {
        void onPassCodeEntered(String passCode);

        void onMoveToBackground();
    }

    private static final int CODE_LENGTH = 4;
    /**
     * Index i of this array is the view for digit i, so the loop below derives each key's
     * character as '0' + i.
     */
    private static final int[] DIGIT_IDS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    private final Activity activity;
    private final View root;
    private final StringBuilder code = new StringBuilder();
    private LockScreenListener listener;
    private boolean shown;

    public LockScreenView(Activity activity, int layoutId) {
        this.activity = activity;
        // Inflated against a throwaway FrameLayout without attaching, so the layout's root params
        // are resolved while the view stays free to be added to the decor view later.
        this.root = LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
        // Clickable so touches on the overlay stop here instead of reaching the activity beneath;
        // focusable in touch mode so it can take focus in a() and receive the back key.
        root.setClickable(true);
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one back press calls onMoveToBackground
                // once; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    listener.onMoveToBackground();
                    return true;
                }
                return false;
            }
        });
        for (int i = 0; i < DIGIT_IDS.length; i++) {
            View key = root.findViewById(DIGIT_IDS[i]);
            final char digit = (char) ('0' + i);
            // A layout that lacks some digit key simply leaves that digit unwired.
            if (key != null) {
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDigit(digit);
                    }
                });
            }
        }
        View erase = root.findViewById(R.id.button_erase);
        if (erase != null) {
            erase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (code.length() > 0) {
                        code.setLength(code.length() - 1);
                    }
                }
            });
        }
    }

    public void setLockScreenListener(LockScreenListener listener) {
        this.listener = listener;
    }

    void onDigit(char digit) {
        code.append(digit);
        // Fires only at exactly four digits: after 1, 2, 3, 4 the listener gets "1234", and the
        // buffer keeps it until c(), d() or e() clears it.
        if (code.length() == CODE_LENGTH && listener != null) {
            listener.onPassCodeEntered(code.toString());
        }
    }

    /**
     * Shows the lock over the activity.
     */
    public void a() {
        if (!shown) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // Added full size to the window's top view, so it covers everything the activity
            // shows.
            decor.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.requestFocus();
            shown = true;
        }
    }

    /**
     * Clears the code entered so far, for a new attempt.
     */
    public void c() {
        code.setLength(0);
    }

    /**
     * The code was wrong: it is cleared and the user told.
     */
    public void d() {
        c();
        View message = root.findViewById(R.id.top_message);
        // Only a TextView gets the message; any other view with that id is left alone.
        if (message instanceof TextView) {
            ((TextView) message).setText(R.string.passcode_enter_passcode);
        }
    }

    /**
     * The code was right: the lock goes away.
     */
    public void e() {
        if (shown) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(root);
            shown = false;
        }
        // Cleared even when the lock was not shown, so the next showing starts empty.
        c();
    }

    /**
     * Whether the lock is shown.
     */
    public boolean f() {
        return shown;
    }
}
