/*
 * Abstract base for a screen's drawer callbacks. FragmentDeclarationBuilder.setDrawerListener
 * forwards picked entries, slides, opens and closes to it, without the drawer view for opens and
 * closes.
 */
package com.renrofen.sdk.base.feature.drawer;

import android.view.MenuItem;
import android.view.View;

/**
 * Told when the user picks an entry of a screen's drawer, and as the drawer moves. Only the
 * picked entry must be handled; the movement callbacks do nothing unless overridden.
 */
public abstract class DrawerEventListener {

    public abstract void onDrawerItemClicked(MenuItem item);

    public void onDrawerOpened() {
    }

    public void onDrawerClosed() {
    }

    public void onDrawerSlide(View drawerView, float slideOffset) {
    }
}
