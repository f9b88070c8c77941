/*
 * Base for lists with several item types: an item reports its type through getItemType, which
 * feeds the view type that ListModel.ListItem.getViewType returns.
 */
package com.renrofen.sdk.widget.list.adapter.base.item;

import com.renrofen.sdk.widget.list.adapter.base.model.ListModel;

/**
 * A list of items of several types.
 */
public abstract class ItemAdapter {

    public abstract static class ListItem extends ListModel.ListItem {

        public abstract int getItemType();

        @Override
        public int getItemViewType() {
            return getItemType();
        }
    }

    public abstract int getCount();
}
