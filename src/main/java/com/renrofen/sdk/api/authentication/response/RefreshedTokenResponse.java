/*
 * An immutable value of three Strings set once in the constructor. The arguments run account type,
 * token type, then token; because all three are Strings, swapped arguments still compile, and none
 * of them is checked for null.
 */
package com.renrofen.sdk.api.authentication.response;

/**
 * A refreshed token, with the account type and token type it belongs to.
 */
public class RefreshedTokenResponse {

    private final String accountType;
    private final String authTokenType;
    private final String authToken;

    public RefreshedTokenResponse(String accountType, String authTokenType, String authToken) {
        this.accountType = accountType;
        this.authTokenType = authTokenType;
        this.authToken = authToken;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAuthTokenType() {
        return authTokenType;
    }

    public String getAuthToken() {
        return authToken;
    }
}
