package com.renrofen.sdk.widget.list.adapter;

import android.database.Cursor;

public interface CursorProvider {
    /**
     * Runs a query with the specified constraint. This query is requested
     * by the filter attached to this adapter.
     */
    public Cursor runQuery(CharSequence constraint);

    /**
     * Receives each non-null result cursor published by CursorFilter.
     */
    public void changeCursor(Cursor cursor);
}
