/*
 * Holds the tag, title, subtitle and enabled flag of one settings entry; only title and subtitle
 * can be read back.
 */
package com.renrofen.sdk.base.feature.settings;

public class FeatureConfig {
    String tag;
    String title;
    String subtitle;
    /**
     * Entries stay disabled until setEnabled(true) is called.
     */
    boolean enabled = false;

    /**
     * The account entry shows the user's name as its title.
     */
    public void setUsername(String username) {
        this.title = username;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Writes the same field as setUsername, so the later call decides the title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
