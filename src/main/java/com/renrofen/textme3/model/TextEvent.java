package com.renrofen.textme3.model;

/**
 * Carries one text string, set in the constructor and read through getText.
 */
public class TextEvent {

    private String text;

    public String getText() {
        return text;
    }

    public TextEvent(String text) {
        this.text = text;
    }
}
