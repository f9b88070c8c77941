/*
 * Holds a final text and a final boolean flag. The single-argument constructor defaults the flag
 * to false.
 */
package com.renrofen.textme3.model;

public class FlaggedText {

    private final String text;
    private final boolean flag;

    public boolean getFlag() {
        return flag;
    }


    public String getText() {
        return text;
    }

    public FlaggedText(String text) {
        this.text = text;
        this.flag =  false;
    }

    public FlaggedText(String text, boolean flag) {
        this.text = text;
        this.flag =  flag;
    }

}
