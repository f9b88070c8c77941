package com.renrofen.sdk.api.authentication.forms;

import com.renrofen.sdk.api.authentication.forms.formbase.FormBase;

/**
 * Represent the Country form
 *
 */
public class CountryForm extends FormBase {

    /** The server's error code for the form, as parsed from the error body. */
    public String getErrorCode() {
        return getLocalizedMessage();
    }
}
