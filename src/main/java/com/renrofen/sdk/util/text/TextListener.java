/*
 * The callback receives both the new text and the view it came from, so one listener can tell
 * several fields apart.
 */
package com.renrofen.sdk.util.text;

import android.view.View;

/**
 * Told when the text of a view changes.
 */
public interface TextListener {
    void onTextChanged(String text, View view);
}
