/*
 * Holds a single MenuItem given at construction and returns it unchanged.
 */
package com.renrofen.sdk.base.feature.menu;

import android.view.MenuItem;

public class MenuItemWrapper {

    private MenuItem mMenuItem;

    public MenuItemWrapper(MenuItem menuItem) {
        this.mMenuItem = menuItem;
    }

    public MenuItem getMenuItem() {
        return mMenuItem;
    }
}
