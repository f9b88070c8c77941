/*
 * Binds an item that already exists in the menu by its id and applies the declared visibility to
 * it.
 */
package com.renrofen.sdk.base.feature.menu.item.basic;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.renrofen.sdk.base.feature.menu.item.MenuEntry;

public class ResourceMenuEntry extends MenuEntry {

    MenuItem menuItem;

    public ResourceMenuEntry(int itemId, boolean visible) {
        super(itemId, visible);
    }

    @Override
    public MenuItem inflate(Context context, Menu menu) {
        // Returns null when the menu has no item with this id, so callers must skip that case, as
        // MenuController.populate does.
        menuItem = menu.findItem(getItemId());
        if (menuItem != null) {
            menuItem.setVisible(isVisible());
            return menuItem;
        }
        return null;
    }
}
