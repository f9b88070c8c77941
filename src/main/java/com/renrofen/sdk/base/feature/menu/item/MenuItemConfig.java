/*
 * Abstract step between MenuConfigItem and VisibilityMenuItem that passes the item id and
 * visibility through unchanged.
 */
package com.renrofen.sdk.base.feature.menu.item;

/**
 * An entry of a {@link com.renrofen.sdk.base.feature.menu.MenuConfig} (the form that screens with
 * a visibility rule use).
 */
public abstract class MenuItemConfig extends MenuConfigItem {

    protected MenuItemConfig(int itemId, boolean visible) {
        super(itemId, visible);
    }
}
