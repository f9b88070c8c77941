/*
 * Holds one text, which the no-argument constructor leaves null.
 */
package com.renrofen.textme3.model;

public class OptionalText {

    String text;
    public OptionalText(String text) {
        this.text = text;
    }

    public OptionalText() {

    }
}
