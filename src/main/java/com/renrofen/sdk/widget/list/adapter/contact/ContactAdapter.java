/*
 * Thin front over the country package's ContactAdapter. It fixes the name order to display names
 * and renames the filtering and selection calls. It also turns the parent's filter-results
 * callback into the OnDataChangedListener of BaseCursorAdapter.
 */
package com.renrofen.sdk.widget.list.adapter.contact;

import android.content.Context;
import android.database.Cursor;

import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.widget.list.adapter.BaseCursorAdapter;

/**
 * The composer's contact list: the device contacts (one row a number when detailed), which the
 * user filters by typing and selects as recipients.
 */
public class ContactAdapter extends com.renrofen.sdk.widget.list.adapter.country.ContactAdapter {

    private BaseCursorAdapter.OnDataChangedListener dataChangedListener;

    public ContactAdapter(Context context, Cursor cursor, boolean showDetailed, boolean selectable, ColorSet colorSet) {
        super(cursor, showDetailed, selectable, colorSet, NameOrder.DISPLAY_NAME);
        // The callback reads the field when results arrive, so a listener set after construction
        // still gets them; with no listener set, results pass silently.
        setFilterResultsListener(new OnResultsListener() {
            @Override
            public void onResultsPublished() {
                if (dataChangedListener != null) {
                    dataChangedListener.onDataChanged();
                }
            }
        });
    }

    public void setOnDataChangedListener(BaseCursorAdapter.OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    public void filter(String text) {
        // Hands the text to the parent's filtering, whose published results then reach the
        // data-changed listener set above.
        setFilterText(text);
    }

    public void addSelectedItem(String number) {
        addSelectedNumber(number);
    }

    public void removeSelectedItem(String number) {
        removeSelectedNumber(number);
    }
}
