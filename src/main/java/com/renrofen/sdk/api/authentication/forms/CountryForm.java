package com.renrofen.sdk.api.authentication.forms;

import com.renrofen.sdk.api.authentication.forms.formbase.FormBase;

/**
 * Represent the Country form
 *
 */
public class CountryForm extends FormBase {
}
