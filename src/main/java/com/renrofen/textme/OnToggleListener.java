/*
 * A callback that receives a checked state when something is toggled.
 */
package com.renrofen.textme;

public interface OnToggleListener {
    void onToggle(boolean isChecked);
}
