/*
 * Form holding a piece of text together with the text-input view it belongs to; both are plain
 * mutable properties next to the inherited form error state.
 */
package com.renrofen.sdk.api.authentication.forms;

import android.support.design.widget.TextInputEditText;

import com.renrofen.sdk.api.authentication.forms.formbase.FormBase;

public class TextFieldForm extends FormBase {

    private String text;

    private TextInputEditText inputView;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextInputEditText getInputView() {
        return inputView;
    }

    public void setInputView(TextInputEditText inputView) {
        this.inputView = inputView;
    }
}
