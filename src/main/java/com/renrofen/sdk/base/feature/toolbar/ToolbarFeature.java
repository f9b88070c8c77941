/*
 * A DialogConfig with no additions; its constructor hands the three toolbar view ids straight up.
 */
package com.renrofen.sdk.base.feature.toolbar;

/**
 * The toolbar views of a screen's layout (toolbar, shadow, layout), as its fragment builder takes
 * them.
 */
public class ToolbarFeature extends DialogConfig {

    public ToolbarFeature(int toolbarId, int shadowId, int layoutId) {
        super(toolbarId, shadowId, layoutId);
    }
}
