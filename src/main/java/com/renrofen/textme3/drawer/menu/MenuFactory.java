/*
 * Gets the drawer entries for the current user from DrawerMenu, marks each entry whose id equals
 * checkedId as checked and clears the flag on every other entry.
 */
package com.renrofen.textme3.drawer.menu;

import android.content.Context;

import com.renrofen.sdk.base.feature.drawer.DrawerItem;
import com.renrofen.textme3.drawer.DrawerMenu;
import com.renrofen.textme3.session.CurrentUser;

import java.util.List;

/**
 * Builds the drawer's entries for the signed-in user, with the entry of checkedId checked.
 */
public final class MenuFactory {

    private MenuFactory() {
    }

    public static List<DrawerItem> create(Context context, int checkedId) {
        List<DrawerItem> items = DrawerMenu.getDrawerItems(context, CurrentUser.getCurrentUser());
        for (DrawerItem item : items) {
            // Writing false as well as true means no entry keeps an earlier check, and a checkedId
            // that matches no entry leaves every entry unchecked.
            item.setChecked(item.getId() == checkedId);
        }
        return items;
    }
}
