/*
 * Holds keyboard data shared across the app in static fields behind a single instance. The data is
 * the published height as LiveData, a stored integer, and the current and previous open or closed
 * state. KeyboardHeightProvider writes these on each layout pass. The remaining methods read the
 * activity's orientation and show, toggle or hide the soft keyboard through the
 * InputMethodManager.
 */
package com.renrofen.sdk.widget.keyboard;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyboardState {

    private static int keyboardHeight;

    public static final KeyboardState INSTANCE = new KeyboardState();
    @NotNull
    private static MutableLiveData<Integer> heightLiveData = new MutableLiveData<>();
    /**
     * previousState and currentState have no initializers. The UNKNOWN values that the constructor
     * sets while INSTANCE is being created therefore stay in place.
     */
    @NotNull
    private static State previousState;
    @NotNull
    private static State currentState;

    private KeyboardState() {
        previousState = State.UNKNOWN;
        currentState = State.UNKNOWN;
    }

    public final int getKeyboardHeight() {
        return keyboardHeight;
    }

    public final void setKeyboardHeight(int keyboardHeight) {
        KeyboardState.keyboardHeight = keyboardHeight;
    }

    @NotNull
    public final MutableLiveData<Integer> getHeightLiveData() {
        return heightLiveData;
    }

    @NotNull
    public final State getPreviousState() {
        return previousState;
    }

    @NotNull
    public final State getCurrentState() {
        return currentState;
    }

    @Nullable
    public final Integer getOrientation(@Nullable Activity activity) {
        // Any null in the chain from activity to configuration yields null instead of an
        // orientation.
        if (activity != null) {
            Resources resources = activity.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    return configuration.orientation;
                }
            }
        }
        return null;
    }

    public final void setState(@NotNull State state) {
        // The old current state moves to previous on every call, even when the new state is the
        // same. Because the provider calls this on each layout pass, previous equals current once
        // a state holds for two passes.
        previousState = currentState;
        currentState = state;
    }

    public final void toggleSoftInput(@Nullable Context context) {
        // A null context, or a service that is not an InputMethodManager, leaves the manager null
        // and skips the toggle.
        Object object = context != null ? context.getSystemService("input_method") : null;
        InputMethodManager inputMethodManager = (InputMethodManager) (object instanceof InputMethodManager ? object : null);
        if (inputMethodManager instanceof InputMethodManager) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public final void toggleInputForEditText(@Nullable Context context, @NotNull EditText editText, int inputType) {
        Object object = context != null ? context.getSystemService("input_method") : null;
        InputMethodManager inputMethodManager = (InputMethodManager) (object instanceof InputMethodManager ? object : null);
        if (inputMethodManager instanceof InputMethodManager) {
            // The toggle targets the edit text's own window token, so the edit text must be
            // attached to a window.
            inputMethodManager.toggleSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        // The input type is applied even when no input method manager was found.
        editText.setInputType(inputType);
    }

    public final void hideSoftInput(@Nullable Activity activity) {
        Object object = activity != null ? activity.getSystemService("input_method") : null;
        InputMethodManager inputMethodManager = (InputMethodManager) (object instanceof InputMethodManager ? object : null);
        // The token comes from the content view's root. If the activity or content view is
        // missing, null is passed as the token.
        View view = activity != null ? activity.findViewById(android.R.id.content) : null;
        view = view != null ? view.getRootView() : null;
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view != null ? view.getWindowToken() : null, 0);
        }

    }



    public enum State {
        UNKNOWN,
        CLOSED,
        OPEN;


    }


}
