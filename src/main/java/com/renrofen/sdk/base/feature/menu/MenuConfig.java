package com.renrofen.sdk.base.feature.menu;

import com.renrofen.sdk.base.feature.menu.item.MenuEntry;

/**
 * A screen's options menu: the menu resource, and the entries whose state the screen sets.
 */
public class MenuConfig extends MenuDeclaration {

    public MenuConfig(int menuResourceId) {
        super(menuResourceId);
    }

    public MenuConfig setItems(MenuEntry[] items) {
        setMenuItems(items);
        return this;
    }

    /**
     * The menu is shown as its resource declares it.
     */
    public MenuConfig withoutItems() {
        setMenuItems(new MenuEntry[0]);
        return this;
    }
}
