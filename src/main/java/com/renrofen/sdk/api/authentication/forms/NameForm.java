/*
 * Name form adding one value, set through a setter that returns this instance for chaining.
 */
package com.renrofen.sdk.api.authentication.forms;

import com.renrofen.sdk.api.authentication.forms.formbase.FormBase;

/**
 * Represent the Name form
 *
 */
public class NameForm extends FormBase {

    String value;

    public NameForm setValue(String value){
        this.value = value;
        return this;
    }

}
