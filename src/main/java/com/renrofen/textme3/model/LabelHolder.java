package com.renrofen.textme3.model;

/**
 * Carry a label to interested objects
 *
 */
public class LabelHolder {

    /**
     * Fixed once constructed. A null label is stored and returned as is.
     */
    private final String label;

    public String getLabel() {
        return label;
    }

    public LabelHolder(String label) {
        this.label = label;
    }
}
