/*
 * Answers a list filter's queries with cursors from the contacts provider. Subclasses change only
 * the filter uri and the sort column, and runQuery stays the same for all of them.
 */
package com.renrofen.sdk.widget.list.adapter.filter;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import com.renrofen.sdk.base.application.AbstractBaseApplication;

/**
 * Filters the device contacts by name: an empty filter gives back the whole list it started with.
 */
public class ContactFilterProvider implements FilterQueryProvider {

    private final Cursor unfiltered;

    public ContactFilterProvider(Cursor unfiltered) {
        this.unfiltered = unfiltered;
    }

    /**
     * The contacts provider's filter uri for this kind of row.
     */
    protected Uri filterUri() {
        return ContactsContract.Contacts.CONTENT_FILTER_URI;
    }

    protected String sortOrder() {
        return ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " ASC";
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Covers both null and the empty string, handing back the very cursor given at
        // construction rather than running a new query.
        if (TextUtils.isEmpty(constraint)) {
            return unfiltered;
        }
        // Uri.encode escapes the text so it stays one path segment: "Ann B" becomes "Ann%20B".
        Uri uri = Uri.withAppendedPath(filterUri(), Uri.encode(constraint.toString()));
        // A null projection asks for every column; the result may be null if the provider cannot
        // be queried.
        return AbstractBaseApplication.getInstance().getContentResolver().query(uri, null, null, null, sortOrder());
    }
}
