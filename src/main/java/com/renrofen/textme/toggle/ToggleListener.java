/*
 * A callback that receives the new boolean value after a toggle.
 */
package com.renrofen.textme.toggle;

public interface ToggleListener {

    void onToggle(boolean value);

}
