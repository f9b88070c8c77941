/*
 * Declared abstract although every DrawerLayout.DrawerListener callback has an empty body here, so
 * it is used through a subclass, often anonymous, that overrides just the callbacks it needs.
 */
package com.renrofen.sdk.base.feature.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * A drawer listener that does nothing: override only the callbacks needed.
 */
public abstract class DrawerListenerAdapter implements DrawerLayout.DrawerListener {

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
