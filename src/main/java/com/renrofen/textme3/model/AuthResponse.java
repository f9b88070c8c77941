/*
 * Gson model of the server's authentication answer, read only through its getters.
 */
package com.renrofen.textme3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a sign-in or sign-up: the token and what kind of session it opens.
 */
public class AuthResponse {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("is_signup")
    private boolean signUp;

    @Expose
    @SerializedName("verified")
    private boolean verified;

    @Expose
    @SerializedName("new_session")
    private boolean newSession;

    public String getToken() {
        return token;
    }

    public boolean isSignUp() {
        return signUp;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isNewSession() {
        return newSession;
    }
}
