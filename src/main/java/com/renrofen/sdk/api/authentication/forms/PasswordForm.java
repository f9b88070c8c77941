package com.renrofen.sdk.api.authentication.forms;

import com.renrofen.sdk.api.authentication.forms.formbase.FormBase;

/**
 * Represent the Password form
 *
 */
public class PasswordForm extends FormBase {

    /** No response arrived (status 0): the form is a network error. */
    public void handleNoResponse() {
        setKind(ErrorKind.NETWORK);
    }
}
