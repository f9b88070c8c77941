/*
 * Holds an item base class whose subclasses supply only getType and getId; the ListModel accessors
 * getItemId and getItemViewType are routed to those two.
 */
package com.renrofen.sdk.widget.list.adapter.base.model;

import com.renrofen.sdk.widget.list.adapter.draggable.data.ListDataProvider;

/**
 * Items of a typed list.
 */
public final class ListAdapter {

    private ListAdapter() {
    }

    /**
     * An item told by its type and id.
     */
    public abstract static class ListItem extends ListDataProvider.ListItem {

        public abstract int getType();

        /**
         * Re-declared abstract over ListModel.ListItem.getId, which calls getItemId; since
         * getItemId here calls getId, the subclass's own value is what both return.
         */
        public abstract long getId();

        @Override
        public long getItemId() {
            return getId();
        }

        @Override
        public int getItemViewType() {
            return getType();
        }
    }
}
