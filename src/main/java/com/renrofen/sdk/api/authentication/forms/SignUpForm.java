package com.renrofen.sdk.api.authentication.forms;

import com.renrofen.sdk.api.authentication.forms.formbase.FormBase;

/**
 * Represent the SignUp form
 *
 */
public class SignUpForm extends FormBase {

}
