/*
 * Adds nothing to ContactFilterProvider: it uses the contacts filter uri and the display-name sort
 * unchanged.
 */
package com.renrofen.sdk.widget.list.adapter.filter;

import android.database.Cursor;

/**
 * Filters the contacts (one row a contact) by name.
 */
public class SimplifiedContactFilterProvider extends ContactFilterProvider {

    public SimplifiedContactFilterProvider(Cursor unfiltered) {
        super(unfiltered);
    }
}
