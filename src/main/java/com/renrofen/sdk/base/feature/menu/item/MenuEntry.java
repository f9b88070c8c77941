/*
 * Base for menu entries: it keeps the item id to look up and the wanted visibility, while each
 * subclass decides in inflate how to bind a MenuItem from a Menu.
 */
package com.renrofen.sdk.base.feature.menu.item;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public abstract class MenuEntry {

    private int itemId = 0;
    /**
     * -1 means no color.
     */
    protected int colorId = -1;
    private boolean visible = true;

    protected MenuEntry(int itemId, boolean visible) {
        this.itemId = itemId;
        this.visible = visible;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isVisible() {
        return visible;
    }

    public abstract MenuItem inflate(Context context, Menu menu);
}
