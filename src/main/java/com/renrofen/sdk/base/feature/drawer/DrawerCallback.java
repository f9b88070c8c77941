package com.renrofen.sdk.base.feature.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

/**
 * Callback for drawer states and menu item navigation.
 */
public interface DrawerCallback extends DrawerLayout.DrawerListener {

    /**
     * Called when an item of the navigation menu has been selected.
     *
     * @param menuItem item selected
     */
    void onNavigationItemChanged(MenuItem menuItem);

    /**
     * Called by openDrawerPane before the drawer or pane opens, even when it is already open.
     */
    void onDrawerHomeClick();
}
