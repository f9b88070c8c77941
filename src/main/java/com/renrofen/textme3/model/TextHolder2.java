/*
 * Wraps one string, given at construction and returned by getText.
 */
package com.renrofen.textme3.model;

public class TextHolder2 {

    String text;

    public TextHolder2(String phoneNumber) {
        this.text = phoneNumber;
    }

    public String getText() {
        return text;
    }
}
