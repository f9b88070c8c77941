/*
 * Holds the three views of an edit dialog layout (a title, an input field and a done button) with
 * no view-model variable.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public abstract class EditDialogBinding extends ViewDataBinding {

    // views
    @NonNull
    public final Button doneButton;

    @NonNull
    public final EditText editText;

    @NonNull
    public final TextView titleText;

    /**
     * A subclass passes the views in this order. _localFieldCount is forwarded to ViewDataBinding
     * unchanged.
     */
    protected EditDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button doneButton
        , EditText editText
        , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.doneButton = doneButton;
        this.editText = editText;
        this.titleText = titleText;
    }

}
