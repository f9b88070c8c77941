/*
 * Records which object asked and the color resource for its status bar.
 */
package com.renrofen.sdk.base.feature.statusbar;

/**
 * A status bar configuration asked by a screen: the color resource its status bar takes.
 */
public class DrawerConfigurator extends StatusBarConfiguration {

    public DrawerConfigurator(Object source) {
        // Keeps only the simple class name, so a MainFragment instance gives "MainFragment"; a
        // null source stays null.
        this.source = source == null ? null : source.getClass().getSimpleName();
        // Both colors start at -1; only setStatusBarColor later sets the resource id.
        this.backgroundColor = -1;
        this.backgroundColorId = -1;
    }

    public DrawerConfigurator setStatusBarColor(int colorResId) {
        this.backgroundColorId = colorResId;
        return this;
    }

    public DrawerConfigurator setColor(int colorResId) {
        return setStatusBarColor(colorResId);
    }
}
