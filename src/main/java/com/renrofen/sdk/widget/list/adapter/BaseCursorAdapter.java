/*
 * Only holds a nested listener type; the private constructor means no instance of this class is
 * ever made.
 */
package com.renrofen.sdk.widget.list.adapter;

/**
 * What cursor-backed adapters tell their owner.
 */
public final class BaseCursorAdapter {

    private BaseCursorAdapter() {
    }

    /**
     * The adapter's rows changed (a new cursor or a filter result).
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
