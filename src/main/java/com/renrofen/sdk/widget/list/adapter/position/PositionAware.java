/*
 * Holds a list index through a setter and its matching getter.
 */
package com.renrofen.sdk.widget.list.adapter.position;

/**
 * Something that knows its index in a list.
 */
public interface PositionAware {
    void setIndex(int index);

    int getIndex();
}
