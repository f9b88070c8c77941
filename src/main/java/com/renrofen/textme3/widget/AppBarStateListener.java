/*
 * Turns AppBarLayout scroll offsets into three states and calls the abstract onStateChanged only
 * when the new state differs from the last one seen, so subclasses hear each transition once
 * rather than on every offset change.
 */
package com.renrofen.textme3.widget;

import android.support.design.widget.AppBarLayout;

import org.jetbrains.annotations.NotNull;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so partial scrolling before any full expand or collapse triggers no
     * callback.
     */
    private AppBarState state = AppBarState.IDLE;

    @Override
    public void onOffsetChanged(@NotNull AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 is fully expanded; with a total scroll range of 200, an offset of -200 counts
        // as collapsed and -50 as IDLE.
        if (verticalOffset == 0) {
            if (state != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            state = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            state = AppBarState.COLLAPSED;
        } else {
            if (state != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            state = AppBarState.IDLE;
        }
    }

    public abstract void onStateChanged(@NotNull AppBarLayout appBarLayout, @NotNull AppBarState state);
}
