/*
 * Stores one final string value that is set once at construction.
 */
package com.renrofen.sdk.monetization.a;

public class TokenHolder {

    private final String value;

    public TokenHolder(String value) {
        this.value = value;
    }
}
