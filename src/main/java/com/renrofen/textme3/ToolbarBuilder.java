/*
 * Collects toolbar settings through chained setters that return the same instance, and exposes
 * them through getters and has* checks that treat the sentinels in the class comment as unset.
 * enableLight, enableDark and useCustomOnly set three linked flags together: customized, read by
 * isEnabled; lightMode, read by isHideOnScroll; and visibleByDefault, read by isDefaultVisible.
 * Setting a menu, icon resource or icon also marks the builder customized, while title, colours,
 * background and status bar colour do not.
 */
package com.renrofen.textme3;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;

import java.util.HashMap;

/**
 * Fluent toolbar settings. For resource ints, -1 means unset. For statusBarColor, 0
 * means unset.
 */
public class ToolbarBuilder {

    boolean lightMode = false;
    boolean visibleByDefault = true;

    /**
     * Turned on by the enable methods, useCustomOnly and the menu and icon setters; only disable
     * turns it off.
     */
    boolean customized = false;

    private String title;
    private int menuRes = -1;
    private int iconRes = -1;
    private Drawable icon = null;
    private int titleColorRes = -1;
    private int titleColor = -1;
    /**
     * -1 is a valid ColorInt (opaque white, 0xFFFFFFFF), so this flag, not a comparison with -1,
     * tells hasTitleColor whether a colour was set.
     */
    private boolean titleColorSet = false;
    private int backgroundRes = -1;
    private boolean hidden = false;

    /**
     * 0 is also transparent black, so setting exactly 0 reads as unset in hasStatusBarColor.
     */
    private int statusBarColor = 0;

    private Toolbar toolbar;

    public ToolbarBuilder() { }

    public boolean isEnabled() {
        return customized;
    }

    /**
     * Clears only customized; lightMode and visibleByDefault keep their last values.
     */
    public ToolbarBuilder disable() {
        this.customized = false;
        return this;
    }

    /**
     * After this call, isHideOnScroll is true and isDefaultVisible is false.
     */
    public ToolbarBuilder enableLight() {
        this.customized = true;
        this.lightMode = true;
        this.visibleByDefault = false;
        return this;
    }

    public ToolbarBuilder enableDark() {
        this.customized = true;
        this.visibleByDefault = true;
        this.lightMode = false;
        return this;
    }

    public HashMap<Integer, Integer> colorMap;

    public ToolbarBuilder setColorMap(HashMap<Integer, Integer> map) {
        this.colorMap = map;
        return this;
    }

    public ToolbarBuilder setBackgroundRes(@ColorRes int colorRes) {
        backgroundRes = colorRes;
        return this;
    }

    private boolean drawer;

    /**
     * Same as setToolbar; it exists for the with-style chain.
     */
    public ToolbarBuilder withToolbar(Toolbar toolbar) {
        return setToolbar(toolbar);
    }

    /** The toolbar's navigation opens the drawer. */
    public ToolbarBuilder withDrawer() {
        drawer = true;
        return this;
    }

    public ToolbarBuilder withoutDrawer() {
        drawer = false;
        return this;
    }

    public ToolbarBuilder setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public ToolbarBuilder setStatusBarColor(@ColorInt int value) {
        statusBarColor = value;
        return this;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    @ColorRes
    public int getTitleColorRes() {
        return titleColorRes;
    }

    @ColorInt
    public int getTitleColor() {
        return titleColor;
    }

    public ToolbarBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolbarBuilder setMenuRes(int menuRes) {
        this.customized = true;
        this.menuRes = menuRes;
        return this;
    }

    public ToolbarBuilder setIconRes(@DrawableRes int resID) {
        this.customized = true;
        this.iconRes = resID;
        return this;
    }

    public ToolbarBuilder setIcon(Drawable icon) {
        this.customized = true;
        this.icon = icon;
        return this;
    }

    public @NonNull
    ToolbarBuilder setTitleColorRes(@ColorRes int res) {
        this.titleColorRes = res;
        return this;
    }

    public @NonNull
    ToolbarBuilder setTitleColor(@ColorInt int color) {
        this.titleColor = color;
        this.titleColorSet = true;
        return this;
    }

    /**
     * @return true if a title has been set.
     */
    public boolean hasTitle() {
        return this.title != null;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasMenu() {
        // Any non-negative id counts as a menu, including 0; only negative values such as the -1
        // default mean none.
        return menuRes >= 0;
    }

    public int getMenuRes() {
        return menuRes;
    }

    public boolean isDefaultVisible() {
        return visibleByDefault;
    }

    public boolean isHideOnScroll() {
        return lightMode;
    }

    public boolean hasTitleColorRes() {
        // Compares with the -1 sentinel; unlike the title colour, this has no separate set flag.
        return titleColorRes != -1;
    }

    public boolean hasTitleColor() {
        return titleColorSet;
    }

    public boolean hasIconRes() { return iconRes != -1; }

    public boolean hasIcon() {
        return icon != null;
    }

    /**
     * Like enableLight but with hide-on-scroll off: customized, and not visible by default.
     */
    public ToolbarBuilder useCustomOnly() {
        lightMode = false;
        customized = true;
        visibleByDefault = false;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean hasStatusBarColor() {
        return statusBarColor != 0;
    }
}
