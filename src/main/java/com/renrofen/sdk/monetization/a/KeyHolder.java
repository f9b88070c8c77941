/*
 * Stores one final string value that is set once at construction.
 */
package com.renrofen.sdk.monetization.a;

public class KeyHolder {

    private final String value;

    public KeyHolder(String value) {
        this.value = value;
    }
}
