/*
 * Adds nothing to the status bar DrawerConfigurator; it only hands the source object to that
 * constructor.
 */
package com.renrofen.sdk.base.feature.drawerconfig;

/**
 * The status bar configuration of a screen with a drawer.
 */
public class DrawerConfigurator extends com.renrofen.sdk.base.feature.statusbar.DrawerConfigurator {

    public DrawerConfigurator(Object source) {
        super(source);
    }
}
