package com.renrofen.sdk.api.authentication.forms;

import com.renrofen.sdk.api.authentication.forms.formbase.FormBase;

/**
 * Represent the Username form
 *
 */
public class UsernameForm extends FormBase {
}
