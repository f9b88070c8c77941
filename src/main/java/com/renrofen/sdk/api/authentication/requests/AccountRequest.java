/*
 * Account request carrying a username, password and bundle id, each fixed at construction and read
 * back through getters.
 */
package com.renrofen.sdk.api.authentication.requests;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;

/**
 * Represent an account request
 *
 */
public class AccountRequest extends AbstractApiRequest {

    String username;

    String password;
    String bundleId;

    public AccountRequest(Context activity, com.squareup.otto.Bus bus, String username, String password, String bundleId) {
        super(activity, bus);
        this.username = username;
        this.password = password;
        this.bundleId = bundleId;

    }

    /**
     * Sets the message on the parent and returns this subtype, so chained calls keep the
     * AccountRequest type.
     */
    public AccountRequest withRetry(int title) {
        super.setProgressDialogMessage(title);
        return this;
    }

    /**
     * Routed through withRetry, which calls the parent version directly through super, so both
     * names set the same message without looping.
     */
    @Override
    public AbstractApiRequest setProgressDialogMessage(int dialogMessage) {
        return withRetry(dialogMessage);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getBundleId() {
        return bundleId;
    }
}
