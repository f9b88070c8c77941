/*
 * Wraps one final string, set at construction and read back through getValue.
 */
package com.renrofen.sdk.monetization.a;

public class NameHolder {

    private final String value;

    public NameHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
