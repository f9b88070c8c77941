/*
 * Static helpers that defer entirely to TokenHelper: one asks whether a token has expired, the
 * other turns its parsed claims into an AuthInfo that keeps only the user id.
 */
package com.renrofen.sdk.authentication.util;

import com.renrofen.sdk.authentication.model.AuthInfo;
import com.renrofen.sdk.authentication.model.TokenClaims;
import com.renrofen.sdk.authentication.token.TokenHelper;

/**
 * Reads API tokens (JWT) through TokenHelper.
 */
public class AuthUtils {

    public static boolean isExpired(String token) {
        // Expiry is decided wholly by TokenHelper; no clock or leeway of its own is applied here.
        return TokenHelper.isTokenExpired(token);
    }

    /** The token's user, or null when the token cannot be read. */
    public static AuthInfo parse(String token) {
        TokenClaims claims = TokenHelper.parseClaims(token);
        // Only the user id is kept from the claims; every other claim is dropped.
        return claims == null ? null : new AuthInfo(claims.getUserId());
    }
}
