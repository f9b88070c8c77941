/*
 * Immutable value built once with its three settings. The constructor takes both bounds as given,
 * without comparing minPosition with maxPosition.
 */
package com.renrofen.sdk.widget.list.adapter.drag;

/**
 * How a dragged row behaves: the range of positions it may move within, and whether it moves on
 * a long press.
 */
public class DragOptions {

    private final int minPosition;
    private final int maxPosition;
    private final boolean longPressToDrag;

    public DragOptions(int minPosition, int maxPosition, boolean longPressToDrag) {
        this.minPosition = minPosition;
        this.maxPosition = maxPosition;
        this.longPressToDrag = longPressToDrag;
    }

    public int getMinPosition() {
        return minPosition;
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    public boolean isLongPressToDrag() {
        return longPressToDrag;
    }
}
