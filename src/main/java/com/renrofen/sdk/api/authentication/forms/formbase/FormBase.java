package com.renrofen.sdk.api.authentication.forms.formbase;

import com.renrofen.sdk.api.network.ApiError;

/**
 * Represent a form bean passed to the forms.
 */
public class FormBase extends ApiError {
}
