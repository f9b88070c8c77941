/*
 * Carries the int index of the long-pressed position in a list.
 */
package com.renrofen.textme3.event;

public class LongPressEvent {

    private int position;

    public LongPressEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
