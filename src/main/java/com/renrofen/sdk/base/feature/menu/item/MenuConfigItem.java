/*
 * Adds no behaviour to ResourceMenuEntry; it only passes the item id and visibility up, and being
 * abstract, its entries come from subclasses such as MenuConfigItemImpl.
 */
package com.renrofen.sdk.base.feature.menu.item;

import com.renrofen.sdk.base.feature.menu.item.basic.ResourceMenuEntry;

/**
 * An entry of a {@link com.renrofen.sdk.base.feature.menu.MenuConfig}: a menu item id and whether
 * it is shown; it looks the item up in the menu resource and shows or hides it.
 */
public abstract class MenuConfigItem extends ResourceMenuEntry {

    protected MenuConfigItem(int itemId, boolean visible) {
        super(itemId, visible);
    }
}
