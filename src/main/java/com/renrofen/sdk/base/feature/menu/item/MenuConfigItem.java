package com.renrofen.sdk.base.feature.menu.item;

/**
 * An entry of a {@link com.renrofen.sdk.base.feature.menu.MenuConfig}: a menu item id and whether
 * it is shown.
 */
public abstract class MenuConfigItem extends MenuEntry {

    protected MenuConfigItem(int itemId, boolean visible) {
        super(itemId, visible);
    }
}
