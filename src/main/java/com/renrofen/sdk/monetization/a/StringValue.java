/*
 * Wraps one final string, set by the constructor and read back through value().
 */
package com.renrofen.sdk.monetization.a;

public class StringValue {
    private final String value;

    public String value() {
        return value;
    }

    public StringValue(String value) {
        this.value = value;
    }
}
