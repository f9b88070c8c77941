/*
 * Login result holding the token read from JSON, a refreshed flag and a credentials store. The
 * store starts as an empty Credentials, so setPassword and setEmail write into it without a prior
 * setStore; passing null to setStore or setCredentials makes those two setters throw
 * NullPointerException.
 */
package com.renrofen.sdk.api.authentication.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.authentication.model.Credentials;

/**
 * Represent the login return by the API
 *
 */
public class AuthResponse {

    @Expose
    @SerializedName("token")
    private String token;

    /**
     * Unlike token, carries no Gson annotations; it starts false and changes only through
     * setTokenRefreshed.
     */
    private boolean tokenRefreshed = false;

    private Credentials store = new Credentials();

    private String nextStep = null;

    private String errorCode = null;

    public AuthResponse() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStore(Credentials store) {
        this.store = store;
    }

    public void setPassword(String password) {
        store.setPassword(password);
    }

    /**
     * The email is kept as the credentials' username.
     */
    public void setEmail(String email) {
        store.setUsername(email);
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Same effect as setStore: replaces the whole store object, dropping values set earlier
     * through setPassword or setEmail.
     */
    public void setCredentials(Credentials credentials) {
        setStore(credentials);
    }

    public Credentials getStore() {
        return store;
    }

    public boolean getTokenRefreshed() {
        return tokenRefreshed;
    }

    public void setTokenRefreshed(boolean tokenRefreshed) {
        this.tokenRefreshed = tokenRefreshed;
    }
}
