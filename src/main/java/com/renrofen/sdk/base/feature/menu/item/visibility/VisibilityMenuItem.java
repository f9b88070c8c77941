package com.renrofen.sdk.base.feature.menu.item.visibility;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.renrofen.sdk.base.feature.menu.item.MenuItemConfig;

/**
 * Shows or hides one item of the menu resource.
 */
public class VisibilityMenuItem extends MenuItemConfig {

    public VisibilityMenuItem(int itemId, boolean visible) {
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
