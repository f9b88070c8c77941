/*
 * Builds a menu from a declaration by binding each non-null entry to its Android menu item,
 * optionally tinting item icons, and keeping the bound items. Expanding any search entry then
 * hides every other bound item, and collapsing it shows them again. create must run first, because
 * populate uses the context and menu that it stores.
 */
package com.renrofen.sdk.base.feature.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.renrofen.sdk.base.feature.menu.item.MenuEntry;
import com.renrofen.sdk.base.feature.menu.item.search.SearchListener;
import com.renrofen.sdk.base.feature.menu.item.search.SearchMenuEntry;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.support.color.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuController {

    public static final String TAG = "c";
    private Menu menu;
    private String menuName;
    private MenuEntry[] entries;
    /**
     * Items bound by the latest populate call. The list is cleared at the start of each populate
     * and read later by the search listeners to hide or show the other items.
     */
    private List<MenuItem> inflatedItems = new ArrayList<>();
    private Context context;

    /**
     * Instances come only from create, which sets the context, menu and name.
     */
    private MenuController() {

    }

    public static MenuController create(Context context, Menu menu, String menuName) {
        MenuController controller = new MenuController();
        controller.context = context;
        controller.menu = menu;
        controller.menuName = menuName;
        return controller;
    }


    /**
     * Entries are inflated in array order. A null entry is skipped, and a null item returned by
     * inflate is neither tinted nor tracked. A color id of -1 means no tinting.
     */
    public void populate(MenuDeclaration menuDeclaration) {
        entries = menuDeclaration.getMenuItems();
        int color = menuDeclaration.getMenuItemColorId();
        inflatedItems.clear();
        for (MenuEntry entry : entries) {
            if (entry != null) {
                MenuItem item = entry.inflate(context, menu);
                if (item != null && color != -1) {
                    item.setIcon(DrawableUtils.tintDrawable(item.getIcon(), ColorHelper.getColor(context, color)));
                }
                if (item != null) inflatedItems.add(item);
                // The listener is attached even when inflate returned null, so it acts on
                // whichever items are tracked when its callbacks fire.
                if (entry instanceof SearchMenuEntry) {
                    ((SearchMenuEntry) entry).addListener(new SearchListener() {
                        @Override
                        public void onItemExpanded(MenuItem item) {
                            // Uses an identity comparison, so the expanded search item stays
                            // visible and every other tracked item is hidden; with three tracked
                            // items, two are hidden.
                            for (MenuItem itemToHide : inflatedItems) {
                                if (item != itemToHide) {
                                    itemToHide.setVisible(false);
                                }
                            }
                        }

                        @Override
                        public void onItemCollapsed(MenuItem item) {
                            // Sets every other tracked item visible, whatever visibility its entry
                            // declared.
                            for (MenuItem itemToHide : inflatedItems) {
                                if (item != itemToHide) {
                                    itemToHide.setVisible(true);
                                }
                            }
                        }

                        @Override
                        public void onQueryChanged(String query) {

                        }
                    });
                }
            }
        }


    }

}
