/*
 * Immutable holder of one user id, set in the constructor and only read afterwards.
 */
package com.renrofen.sdk.authentication.model;

/**
 * What an API token says about its user.
 */
public class AuthInfo {

    private final long userId;

    public AuthInfo(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
