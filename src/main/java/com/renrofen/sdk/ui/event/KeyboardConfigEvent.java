/*
 * Carries one flag: true asks for the keyboard to be shown, false for it to be hidden.
 */
package com.renrofen.sdk.ui.event;

/**
 * Asks the activity to show or hide the soft keyboard.
 */
public class KeyboardConfigEvent {

    private final boolean visible;

    public KeyboardConfigEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
