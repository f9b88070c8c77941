/*
 * Holds one string, set once at construction and returned by getValue.
 */
package com.renrofen.textme3.model;

public class TextValue {

    private String value;

    public TextValue(String text) {
        this.value = text;
    }

    public String getValue() {
        return value;
    }
}
