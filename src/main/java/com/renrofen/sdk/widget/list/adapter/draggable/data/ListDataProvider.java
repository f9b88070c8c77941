/*
 * Data source for draggable lists: a count plus indexed access, returning items built on the
 * shared ListModel.ListItem base.
 */
package com.renrofen.sdk.widget.list.adapter.draggable.data;

import com.renrofen.sdk.widget.list.adapter.base.model.ListModel;

/**
 * The items of a list whose rows the user can drag to reorder.
 */
public abstract class ListDataProvider {

    public abstract static class ListItem extends ListModel.ListItem {
    }

    public abstract int getCount();

    public abstract ListItem getItem(int index);
}
