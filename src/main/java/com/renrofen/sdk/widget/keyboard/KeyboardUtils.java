/*
 * Static helpers around the platform input method service. The height comes from the shared
 * KeyboardState record, and the other two helpers ask InputMethodManager directly.
 */
package com.renrofen.sdk.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers: its last measured height, showing it for a view, and the input type of
 * a field ({@link SoftInputManager} keeps the window's soft input mode).
 */
public class KeyboardUtils extends SoftInputManager {

    /**
     * The keyboard's height in pixels, as last measured.
     */
    public static int getKeyboardHeight(Activity activity) {
        // The activity argument is not used; the value is whatever KeyboardState.INSTANCE last
        // stored.
        return KeyboardState.INSTANCE.getKeyboardHeight();
    }

    public static void showKeyboard(Activity activity, View view) {
        // Focus comes first because the input method shows only for the view that holds focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made directly by the user.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Changes the field's input type and restarts the keyboard so it follows.
     */
    public static void setInputType(Activity activity, EditText editText, int inputType) {
        editText.setInputType(inputType);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Without the restart, an open keyboard keeps the layout of the old input type.
            imm.restartInput(editText);
        }
    }
}
