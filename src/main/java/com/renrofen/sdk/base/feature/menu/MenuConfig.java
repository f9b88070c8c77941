/*
 * Adds chained setters over MenuDeclaration: each writes one of its fields and returns this, so a
 * screen can declare its menu in one expression.
 */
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
     * Tints the menu's items with a color resource.
     */
    public MenuConfig setColor(int colorResId) {
        // Writes MenuDeclaration's mMenuItemColorId field directly rather than through a setter.
        mMenuItemColorId = colorResId;
        return this;
    }

    /**
     * A deactivated menu is not shown.
     */
    public MenuConfig setActivated(boolean activated) {
        mIsActivated = activated;
        return this;
    }

    /**
     * The menu is shown as its resource declares it.
     */
    public MenuConfig withoutItems() {
        // An empty array rather than null, so the menu keeps an item list that simply holds no
        // entries.
        setMenuItems(new MenuEntry[0]);
        return this;
    }
}
