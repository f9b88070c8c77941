/*
 * Describes what a menu should hold: the resource id, the entries that MenuController.populate
 * binds, a tint color id and an activation flag. setMenuItems returns the same object, so a
 * declaration can be built in one expression.
 */
package com.renrofen.sdk.base.feature.menu;

import com.renrofen.sdk.base.feature.menu.item.MenuEntry;

import java.util.Arrays;

public class MenuDeclaration {

    private MenuEntry[] mMenuItems;
    int mMenuResourceId;
    /**
     * -1 means no tint, and populate then skips tinting. No method in this class changes this
     * value.
     */
    int mMenuItemColorId = -1;
    boolean mIsActivated = true;

    public MenuDeclaration(int menuResourceId) {
        mMenuResourceId = menuResourceId;
    }

    public MenuDeclaration setMenuItems(MenuEntry... menuItems) {
        this.mMenuItems = menuItems;
        return this;
    }

    public int getMenuResourceId() {
        return mMenuResourceId;
    }

    public MenuEntry[] getMenuItems() {
        return mMenuItems;
    }

    public int getMenuItemColorId() {
        return mMenuItemColorId;
    }

    public boolean isActivated() {
        return mIsActivated;
    }

    @Override
    public String toString() {
        return "MenuDeclaration{" +
                "mMenuItems=" + Arrays.toString(mMenuItems) +
                ", mMenuResourceId=" + mMenuResourceId +
                ", mMenuItemColorId=" + mMenuItemColorId +
                ", mIsActivated=" + mIsActivated +
                '}';
    }
}
