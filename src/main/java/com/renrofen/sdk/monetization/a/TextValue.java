/*
 * Wraps one final string, set by the constructor and read back through getValue.
 */
package com.renrofen.sdk.monetization.a;

public class TextValue {

    private final String value;

    public String getValue() {
        return value;
    }

    public TextValue(String value) {
        this.value = value;
    }
}
