package com.renrofen.sdk.base.feature.menu.item.impl;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.renrofen.sdk.base.feature.menu.item.MenuConfigItem;

/**
 * A menu entry that the menu resource already holds: it is looked up and shown or hidden.
 */
public class MenuConfigItemImpl extends MenuConfigItem {

    public MenuConfigItemImpl(int itemId, boolean visible) {
        super(itemId, visible);
    }

    @Override
    public MenuItem inflate(Context context, Menu menu) {
        MenuItem item = menu.findItem(getItemId());
        if (item != null) {
            item.setVisible(isVisible());
        }
        return item;
    }
}
