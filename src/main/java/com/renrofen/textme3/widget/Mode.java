/*
 * Names the composer's five display states; the enum declares no members of its own for the
 * listener interface it implements.
 */
package com.renrofen.textme3.widget;

/**
 * What the composer shows: nothing focused, the keyboard, the sticker panel, the camera or the
 * media library. The compose screens name it as the selector type / focus state.
 */
public enum Mode implements AbstractComposerSelector.Listener {
    UNFOCUSED, KEYBOARD, STICKER, CAMERA, LIBRARY
}
