package com.renrofen.textme3.voip.item;

import com.renrofen.sdk.widget.list.adapter.base.model.ListAdapter.ListItem;

/**
 * Base class for list items.
 * Every list item has an id, a type and flags so that it can be managed by the adapter.
 */
public abstract class ListItemBase extends ListItem {

    /**
     * All three values are set once in the constructor; getType and getId expose type and id to
     * the adapter.
     */
    protected final long id;
    protected final int type;
    protected final int flags;

    public ListItemBase(long id, int type, int flags) {
        this.id = id;
        this.type = type;
        this.flags = flags;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getId() {
        return id;
    }

}
