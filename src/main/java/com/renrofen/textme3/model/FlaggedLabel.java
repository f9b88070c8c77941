/*
 * Pairs an immutable text with a boolean flag. The one-argument constructor sets the flag to
 * false, and both values are final.
 */
package com.renrofen.textme3.model;

public class FlaggedLabel {

    private final String text;
    private final boolean flag;

    public boolean getFlag() {
        return flag;
    }


    public String getText() {
        return text;
    }

    public FlaggedLabel(String text) {
        this.text = text;
        this.flag =  false;
    }

    public FlaggedLabel(String text, boolean flag) {
        this.text = text;
        this.flag =  flag;
    }

}
