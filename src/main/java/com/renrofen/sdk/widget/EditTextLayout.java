/*
 * A TextInputLayout that always has an inner edit text, adding one if none was inflated, and that
 * tracks a validation State alongside the layout's error. Text watchers and focus listeners are
 * kept in maps by key, so reusing a key replaces the old entry instead of adding a second one.
 */
package com.renrofen.sdk.widget;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * A form field with its validation state: success, loading (checked by the server) or an error
 * under it. Watchers are added under a key, so adding one again under the same key replaces it.
 */
public class EditTextLayout extends TextInputLayout {

    public enum State {
        NONE, LOADING, SUCCESS, ERROR
    }

    /**
     * Keyed so a caller can register again without holding the previous instance. HashMap
     * iteration gives the focus listeners no fixed order.
     */
    private final Map<String, TextWatcher> textWatchers = new HashMap<>();
    private final Map<String, View.OnFocusChangeListener> focusListeners = new HashMap<>();
    /**
     * Changed only by reset, setSuccess, setLoading and the overridden setError, so error changes
     * made through setError keep it in step.
     */
    private State state = State.NONE;

    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A layout inflated without a child edit text gets a TextInputEditText added, so getText
        // and the watchers always have a field to work on.
        if (getEditText() == null) {
            addView(new TextInputEditText(getContext()));
        }
    }

    /**
     * Repeats the same check for calls made before inflation finishes, such as on a layout built
     * in code.
     */
    private EditText editText() {
        if (getEditText() == null) {
            addView(new TextInputEditText(getContext()));
        }
        return getEditText();
    }

    public String getText() {
        return editText().getText().toString();
    }

    public void setText(String text) {
        editText().setText(text);
    }

    public void setFocus(boolean focus) {
        if (focus) {
            editText().requestFocus();
        } else {
            editText().clearFocus();
        }
    }

    public State getState() {
        return state;
    }

    public void reset() {
        state = State.NONE;
        // Calls super.setError so the overridden setError does not run; state was already set to
        // NONE just above. Disabling the error also removes its space under the field.
        super.setError(null);
        setErrorEnabled(false);
    }

    public void setSuccess() {
        // reset runs first so an error still on screen is cleared before the new state is set;
        // setLoading works the same way.
        reset();
        state = State.SUCCESS;
    }

    public void setLoading() {
        reset();
        state = State.LOADING;
    }

    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        // Only null counts as cleared and returns to NONE; any non-null text, even an empty one,
        // counts as ERROR.
        state = error != null ? State.ERROR : State.NONE;
    }

    public void addWatcher(String key, TextWatcher watcher) {
        // put returns the watcher stored under this key. That watcher is detached from the field,
        // so only the newest watcher per key stays attached.
        TextWatcher previous = textWatchers.put(key, watcher);
        if (previous != null) {
            editText().removeTextChangedListener(previous);
        }
        editText().addTextChangedListener(watcher);
    }

    /**
     * Focus listeners run together, in no set order.
     */
    public void addWatcher(String key, View.OnFocusChangeListener listener) {
        focusListeners.put(key, listener);
        // The field keeps a single focus listener, so one dispatcher replaces it on each call and
        // calls every stored listener in turn. This replaces any focus listener set on the edit
        // text elsewhere.
        editText().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                for (View.OnFocusChangeListener l : focusListeners.values()) {
                    l.onFocusChange(v, hasFocus);
                }
            }
        });
    }
}
