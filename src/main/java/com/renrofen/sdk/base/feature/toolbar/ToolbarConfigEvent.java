/*
 * Wraps ToolbarConfiguration's fields and setters in chained calls that each change one value and
 * return this, so a full configuration reads as one expression.
 */
package com.renrofen.sdk.base.feature.toolbar;

/**
 * A toolbar configuration that a screen builds for its state or posts on the bus for its
 * container to apply. Colors are color resources.
 */
public class ToolbarConfigEvent extends ToolbarConfiguration {

    public ToolbarConfigEvent(Object owner) {
        super(owner);
    }

    /**
     * Writes the string field directly, while the int overload goes through setTitleResId; an int
     * argument such as a string resource id picks that overload.
     */
    public ToolbarConfigEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolbarConfigEvent setTitle(int titleResId) {
        setTitleResId(titleResId);
        return this;
    }

    public ToolbarConfigEvent setTitleColor(int colorResId) {
        setColorResId(colorResId);
        return this;
    }

    public ToolbarConfigEvent setBackgroundColor(int colorResId) {
        setBackgroundColorResId(colorResId);
        return this;
    }

    /**
     * Alias of setBackgroundColor, so both set the background color resource.
     */
    public ToolbarConfigEvent setColor(int colorResId) {
        return setBackgroundColor(colorResId);
    }

    public ToolbarConfigEvent showBackButton() {
        setBackIcon();
        return this;
    }

    public ToolbarConfigEvent hideBackButton() {
        // backIcon is cleared before setNoIcon runs, whereas showBackButton leaves the flag to
        // setBackIcon alone.
        backIcon = false;
        setNoIcon();
        return this;
    }

    public ToolbarConfigEvent setNavigationIcon(int iconResId) {
        navigationIconId = iconResId;
        return this;
    }

    public ToolbarConfigEvent enableNavigation() {
        // Only turns the icon on; nothing in this class turns it back off.
        navigationIconVisible = true;
        return this;
    }

    public ToolbarConfigEvent setSecondaryTitle(String title) {
        secondTitle = title;
        return this;
    }

    public ToolbarConfigEvent setSecondaryTitleColor(int colorResId) {
        secondColorId = colorResId;
        return this;
    }

    public ToolbarConfigEvent setSecondaryBackgroundColor(int colorResId) {
        secondBackgroundColorId = colorResId;
        return this;
    }
}
