/*
 * Claims read from an access token: the token itself, its expiration time and its user id. userId
 * stays 0 when the claim is absent.
 */
package com.renrofen.sdk.authentication.model;

import java.util.Date;

public class TokenClaims extends AccessToken2 {

    private Date expiration;

    private long userId;

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
