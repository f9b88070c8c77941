/*
 * Holds a fixed text and a dismissed flag that starts false. dismiss sets the flag for good and
 * returns this.
 */
package com.renrofen.textme3.model;

public class TextBuilder {

    private boolean dismissed = false;
    private final String text;

    public TextBuilder(String text) {
        this.text = text;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public TextBuilder dismiss() {
        this.dismissed = true;
        return this;
    }

    public String getText() {
        return text;
    }
}
