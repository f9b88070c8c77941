/*
 * Base of the list item hierarchy: getId and getViewType are fixed aliases that call the abstract
 * getItemId and getItemViewType, so subclasses supply only those two.
 */
package com.renrofen.sdk.widget.list.adapter.base.model;

/**
 * The items of a list, each with a stable id and a view type.
 */
public abstract class ListModel {

    public abstract static class ListItem {

        public abstract long getItemId();

        public abstract int getItemViewType();

        public long getId() {
            return getItemId();
        }

        public int getViewType() {
            return getItemViewType();
        }
    }

    public abstract int getCount();

    public abstract ListItem getItem(int position);
}
