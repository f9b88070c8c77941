/*
 * Holds an option's text, an enabled flag and a dismissable flag. Only dismissable has a public
 * getter; the others are package-private fields.
 */
package com.renrofen.sdk.config;

public class TextOption {
    boolean dismissable = false;

    String text;
    boolean enabled;

    public TextOption(String text, boolean enabled, boolean dismissable) {
        this.text = text;
        this.enabled = enabled;
        this.dismissable = dismissable;
    }

    /**
     * The two-argument form makes the option not dismissable.
     */
    public TextOption(String text, boolean enabled) {
        this(text, enabled, false);
    }

    public boolean isDismissable() {
        return dismissable;
    }
}
