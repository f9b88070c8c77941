/*
 * Fluent builder: each with-method sets one field and returns the same object, so calls chain in
 * any order.
 */
package com.renrofen.textme3;

import android.support.v7.widget.Toolbar;

/** What a screen asks of its toolbar (posted on the UI bus): the toolbar, its title, up navigation and icon. */
public class ToolbarConfiguration {

    private Toolbar toolbar;
    private String title;
    private boolean homeAsUp;
    private int navigationIcon;

    public ToolbarConfiguration withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public ToolbarConfiguration withTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolbarConfiguration withHomeAsUp() {
        // Only turns the flag on; nothing shown turns it off again.
        this.homeAsUp = true;
        return this;
    }

    public ToolbarConfiguration withNavigationIcon(int navigationIcon) {
        // The icon stays 0 until this is called.
        this.navigationIcon = navigationIcon;
        return this;
    }
}
