/*
 * Token result from the API: Gson fills the token and the token type from the keys token and
 * authTokenType.
 */
package com.renrofen.sdk.api.authentication.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;

/**
 * Represent the login return by the API
 *
 */
public class AuthTokenResponse extends ApiResponse {

    /**
     * @see #getToken()
     */
    @Expose
    @SerializedName("token")
    private String token;

    /**
     * @see #getTokenType()
     */
    @Expose
    @SerializedName("authTokenType")
    private String tokenType;

    public AuthTokenResponse() {
    }

    public String getToken() {
        return token;
    }

    /**
     * The only setter; the token itself comes only from the parsed response.
     */
    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getTokenType() {
        return tokenType;
    }
}
