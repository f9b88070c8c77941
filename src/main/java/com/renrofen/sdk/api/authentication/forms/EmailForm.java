package com.renrofen.sdk.api.authentication.forms;

import com.renrofen.sdk.api.authentication.forms.formbase.FormBase;

/**
 * Represent the Email form
 *
 */
public class EmailForm extends FormBase{
}
