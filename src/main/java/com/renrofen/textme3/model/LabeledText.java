/*
 * A MediaResult that is always built unsuccessful and carries a label and a text, both set once in
 * the constructor.
 */
package com.renrofen.textme3.model;

public class LabeledText extends MediaResult {

    String label;
    String text;

    public LabeledText(String label, String text) {
        super(false);
        this.label = label;
        this.text = text;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }
}
