/*
 * Same filtering as ContactFilterProvider but over phone rows: only the uri and the sort column
 * are swapped, so one contact with two numbers gives two rows.
 */
package com.renrofen.sdk.widget.list.adapter.filter;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Filters the contacts' phone numbers (one row a number) by name or number.
 */
public class DetailedContactFilterProvider extends ContactFilterProvider {

    public DetailedContactFilterProvider(Cursor unfiltered) {
        super(unfiltered);
    }

    @Override
    protected Uri filterUri() {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
    }

    @Override
    protected String sortOrder() {
        return ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " ASC";
    }
}
