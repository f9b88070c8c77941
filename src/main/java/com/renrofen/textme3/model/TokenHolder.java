package com.renrofen.textme3.model;

/**
 * Wraps a token string in a final value field that getValue reads.
 */
public class TokenHolder {

    private final String value;

    public String getValue() {
        return value;
    }

    public TokenHolder(String token) {
        this.value = token;
    }
}
