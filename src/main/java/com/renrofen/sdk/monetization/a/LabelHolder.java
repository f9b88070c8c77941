/*
 * Stores one final string value that is set once at construction.
 */
package com.renrofen.sdk.monetization.a;

public class LabelHolder {

    private final String value;

    public LabelHolder(String value) {
        this.value = value;
    }
}
