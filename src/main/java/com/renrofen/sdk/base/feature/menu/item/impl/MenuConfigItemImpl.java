/*
 * Concrete form of MenuConfigItem: it adds nothing and only forwards the item id and visibility to
 * it.
 */
package com.renrofen.sdk.base.feature.menu.item.impl;

import com.renrofen.sdk.base.feature.menu.item.MenuConfigItem;

/**
 * A menu entry that the menu resource already holds: it is looked up and shown or hidden.
 */
public class MenuConfigItemImpl extends MenuConfigItem {

    public MenuConfigItemImpl(int itemId, boolean visible) {
        super(itemId, visible);
    }
}
