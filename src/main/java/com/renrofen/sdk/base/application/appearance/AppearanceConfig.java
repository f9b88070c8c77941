/*
 * Groups display settings for one item. The title, subtitle, description, option labels, enabled
 * flag and ColorSet are fixed by the constructor. The icon URL, theme and NotificationHelper style
 * are added afterwards through setters that return this for chaining, and the getters return the
 * stored references.
 */
package com.renrofen.sdk.base.application.appearance;

import android.content.res.Resources;

import com.renrofen.sdk.notification.NotificationHelper;
import com.renrofen.sdk.util.ColorSet;

/**
 * <p>Holder for settings</p>
 */

public class AppearanceConfig {

    private String iconUrl;
    private String title;
    private String subtitle;
    private Resources.Theme theme;
    private NotificationHelper style;
    private ColorSet colorSet;
    private boolean enabled;
    private String description;
    /**
     * Public as well as returned by getOptions(), so callers can replace the array or change its
     * elements directly.
     */
    public String[] options;

    /**
     * Stores every argument as given, nulls included. options keeps the caller's array reference,
     * so later changes to that array show through here.
     */
    public AppearanceConfig(String title, String subtitle, boolean enabled, ColorSet colorSet, String description, String[] options) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.colorSet = colorSet;
        this.description = description;
        this.options = options;
    }

    public AppearanceConfig setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public AppearanceConfig setTheme(Resources.Theme theme) {
        this.theme = theme;
        return this;
    }

    public AppearanceConfig setStyle(NotificationHelper style) {
        this.style = style;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ColorSet getColorSet() {
        return colorSet;
    }

    public String[] getOptions() {
        return options;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public NotificationHelper getStyle() {
        return style;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
