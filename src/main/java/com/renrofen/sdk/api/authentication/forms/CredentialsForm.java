/*
 * Credential form carrying an email and a password on top of the shared form error state; both
 * setters return the same instance so calls can be chained.
 */
package com.renrofen.sdk.api.authentication.forms;

import com.renrofen.sdk.api.authentication.forms.formbase.FormBase;

/**
 * Represent the Credentials form
 *
 */
public class CredentialsForm extends FormBase {
    private String password;

    public CredentialsForm setPassword(String password) {
        this.password = password;
        return this;
    }

    public CredentialsForm setEmail(String email) {
        this.email = email;
        return this;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
