/*
 * Holds view ids for a screen's toolbar: three fixed at construction and eight optional ones that
 * setViewIds sets together. The getters have names unlike the values they return, so a caller must
 * go by the mapping noted on each. The three color getters always give -1, and the navigation
 * listener may be null.
 */
package com.renrofen.sdk.base.feature.toolbar;

import android.view.View;

/**
 * A screen's toolbar declaration: which views of its layout are the toolbar, its shadow and its
 * layout, and optionally the custom views (navigation button, first container and its width,
 * menu container, title, subtitle, end button, divider) that take the title, menu and navigation.
 * Any id of -1 marks a view as absent.
 */
public class DialogConfig {

    /**
     * Required and final; no other method changes them.
     */
    private final int toolbarId;
    private final int shadowId;
    private final int layoutId;

    /**
     * Becomes true only through setViewIds and is never set back to false.
     */
    private boolean customViews = false;
    private int navButtonId = -1;
    private int firstContainerId = -1;
    /**
     * A width in pixels, not a view id, though it shares the -1 default with the ids.
     */
    private int firstContainerWidth = -1;
    private int menuContainerId = -1;
    private int titleId = -1;
    private int subtitleId = -1;
    private int endButtonId = -1;
    private int dividerId = -1;

    /**
     * Null until setNavigationOnClickListener is called.
     */
    private View.OnClickListener navigationListener;

    public DialogConfig(int toolbarId, int shadowId, int layoutId) {
        this.toolbarId = toolbarId;
        this.shadowId = shadowId;
        this.layoutId = layoutId;
    }

    /**
     * All eight ids are replaced in one call, so changing one means passing the others again;
     * passing -1 everywhere still turns custom views on.
     */
    public DialogConfig setViewIds(int navButtonId, int firstContainerId, int firstContainerWidth, int menuContainerId,
                                   int titleId, int subtitleId, int endButtonId, int dividerId) {
        this.navButtonId = navButtonId;
        this.firstContainerId = firstContainerId;
        this.firstContainerWidth = firstContainerWidth;
        this.menuContainerId = menuContainerId;
        this.titleId = titleId;
        this.subtitleId = subtitleId;
        this.endButtonId = endButtonId;
        this.dividerId = dividerId;
        this.customViews = true;
        return this;
    }

    /**
     * A later call replaces the earlier listener, and passing null clears it.
     */
    public DialogConfig setNavigationOnClickListener(View.OnClickListener listener) {
        this.navigationListener = listener;
        return this;
    }

    /** The toolbar view id. */
    public int getIconResId() {
        return toolbarId;
    }

    /** The toolbar shadow view id. */
    public int getColorResId() {
        return shadowId;
    }

    /** The toolbar layout view id. */
    public int getColorPressedResId() {
        return layoutId;
    }

    /** The navigation click listener, or null for the default (drawer or back). */
    public View.OnClickListener getBackgroundColor() {
        return navigationListener;
    }

    /**
     * False on a fresh config, in which case all eight custom ids read -1.
     */
    public boolean hasCustomViews() {
        return customViews;
    }

    /** The navigation button id. */
    public int getIconId() {
        return navButtonId;
    }

    /** The first container id. */
    public int getIconDrawable() {
        return firstContainerId;
    }

    /** The first container width in px. */
    public int getNavigationIconVisible() {
        return firstContainerWidth;
    }

    /** The menu container id. */
    public int getNavigationIconLocked() {
        return menuContainerId;
    }

    /** The title view id. */
    public int getNavigationIconId() {
        return titleId;
    }

    /** The subtitle view id. */
    public int getNavigationIconDrawable() {
        return subtitleId;
    }

    /** The end button id. */
    public int getSpinnerTitleId() {
        return endButtonId;
    }

    /** The divider id. */
    public int getOverflowMenuColorId() {
        return dividerId;
    }

    /** The title color resource: none declared, the layout's own is kept. */
    public int getColorId() {
        // Constant: nothing in this class can set a title color.
        return -1;
    }

    /** The subtitle color resource: none declared. */
    public int getSecondaryColorId() {
        return -1;
    }

    /** The divider color resource: none declared. */
    public int getTertiaryColorId() {
        return -1;
    }
}
