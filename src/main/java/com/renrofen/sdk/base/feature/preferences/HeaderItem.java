package com.renrofen.sdk.base.feature.preferences;

import android.preference.PreferenceActivity;

import com.renrofen.sdk.widget.list.adapter.base.model.ListModel;

/**
 * Header item list for header type preferences
 *
 * @see HeaderItemList
 * @see android.preference.PreferenceActivity.Header
 */

public class HeaderItem extends ListModel.ListItem {

    /**
     * The header id doubles as the list item id; headers without an id attribute carry -1 from the
     * loader.
     */
    @Override
    public long getItemId() {
        return header.id;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    PreferenceActivity.Header header;

    int position;

    public HeaderItem(PreferenceActivity.Header header) {
        this.header = header;
    }

    public HeaderItem(PreferenceActivity.Header header, int position) {
        this(header);
        // The adapter passes a resolved preference XML resource id (or -1) here, not a list index.
        this.position = position;
    }

    /**
     * Returns the current {@link PreferenceActivity.Header}
     *
     * @return a {@link PreferenceActivity.Header}
     */
    public PreferenceActivity.Header getHeader() {
        return header;
    }

    /**
     * Returns the title for this header item
     */
    public String getTitle() {
        // Null when the header only has a title resource; use getTitleRes in that case.
        return (String) header.title;
    }

    public int getTitleRes() {
        return header.titleRes;
    }
}
