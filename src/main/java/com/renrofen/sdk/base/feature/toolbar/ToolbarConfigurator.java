/*
 * Same as DialogConfig under another name: the constructor forwards the toolbar, shadow and layout
 * view ids unchanged.
 */
package com.renrofen.sdk.base.feature.toolbar;

/**
 * The toolbar views of a screen's layout (toolbar, shadow, layout), as its fragment builder takes
 * them.
 */
public class ToolbarConfigurator extends DialogConfig {

    public ToolbarConfigurator(int toolbarId, int shadowId, int layoutId) {
        super(toolbarId, shadowId, layoutId);
    }
}
