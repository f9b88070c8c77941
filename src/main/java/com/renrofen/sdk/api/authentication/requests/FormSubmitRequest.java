/*
 * Form submission request bundling a username, a password, the text-input view it came from and a
 * remember-me flag; all four are private, set only in the constructor, with getters and no
 * setters.
 */
package com.renrofen.sdk.api.authentication.requests;

import android.app.Activity;
import android.support.design.widget.TextInputEditText;

import com.renrofen.sdk.api.network.AbstractApiRequest;

/**
 * Request sent by an submission of an activity
 *
 */
public class FormSubmitRequest extends AbstractApiRequest {

    private String username;

    private String password;

    private TextInputEditText inputView;

    /**
     * Whether the user chose to be remembered; false unless the constructor is given true.
     */
    private boolean rememberMe;

    public FormSubmitRequest(Activity activity, com.squareup.otto.Bus bus, String username, String password, TextInputEditText inputView, boolean rememberMe) {
        super(activity, bus);
        this.username = username;
        this.password = password;
        this.inputView = inputView;
        this.rememberMe = rememberMe;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public TextInputEditText getInputView() {
        return inputView;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }
}
