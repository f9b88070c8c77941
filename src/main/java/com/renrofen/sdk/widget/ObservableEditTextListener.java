/*
 * Callback that ObservableEditText invokes once per editor action or enter press.
 */
package com.renrofen.sdk.widget;

/**
 * Told when the user acts in an {@link ObservableEditText} (the keyboard's action key).
 */
public interface ObservableEditTextListener {
    void onEditTextEvent();
}
