package com.renrofen.sdk.base.feature.preferences;

import android.preference.PreferenceActivity;

import com.renrofen.sdk.widget.list.adapter.base.model.ListModel;
import com.renrofen.textme3.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Header Item List built from a list of preference headers
 */

public class HeaderItemList extends ListModel {

    /**
     * Filled once in the constructor; adapter positions index straight into this list.
     */
    List<HeaderItem> items = new ArrayList<>();

    /**
     * Creates a new {@link HeaderItemList} from a {@link PreferenceActivity.Header} list; the invite header is
     * excluded when {@code hideInviteHeader} is set
     *
     * @param headers          a {@link PreferenceActivity.Header} list
     * @param hideInviteHeader condition parameter
     */
    public HeaderItemList(List<PreferenceActivity.Header> headers, boolean hideInviteHeader) {
        Iterator headersIterator = headers.iterator();
        while (headersIterator != null && headersIterator.hasNext()) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) headersIterator.next();
            // Ignore invite 
            if (header.id == R.id.header_invite && hideInviteHeader) {
                continue;
            }
            // Headers keep their source order; items built here leave position at 0.
            items.add(new HeaderItem(header));
        }
    }

    public int getCount() {
        return items.size();
    }

    public ListItem getItem(int position) {
        // Positions outside 0..getCount()-1 throw IndexOutOfBoundsException.
        return items.get(position);
    }
}
