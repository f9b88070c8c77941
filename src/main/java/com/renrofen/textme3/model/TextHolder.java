package com.renrofen.textme3.model;

/**
 * Carry a text to interested objects
 *
 */
public class TextHolder {

    private final String text;

    /**
     * The parameter named action becomes the text and is stored unchanged.
     */
    public TextHolder(String action) {
        this.text = action;
    }

    public String getText() {
        return text;
    }
}
