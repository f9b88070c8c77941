/*
 * Concrete MenuItemConfig that forwards the item id and visibility unchanged, adding no state or
 * behaviour.
 */
package com.renrofen.sdk.base.feature.menu.item.visibility;

import com.renrofen.sdk.base.feature.menu.item.MenuItemConfig;

/**
 * Shows or hides one item of the menu resource.
 */
public class VisibilityMenuItem extends MenuItemConfig {

    public VisibilityMenuItem(int itemId, boolean visible) {
        super(itemId, visible);
    }
}
