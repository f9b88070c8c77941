/*
 * Holds the views of a list dialog layout: a title, a RecyclerView between two divider views, and
 * a cancel button, with no view-model variable. A subclass passes the views to the protected
 * constructor, which stores each one in a final public field.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public abstract class RecyclerDialogBinding extends ViewDataBinding {

    // views
    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView dialogTitle;

    @NonNull
    public final View firstDivider;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View secondDivider;

    /**
     * firstDivider and secondDivider are both plain Views, so swapping their positions would
     * compile but bind them the wrong way round.
     */
    protected RecyclerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button cancelButton
        , TextView dialogTitle
        , View firstDivider
        , RecyclerView recyclerView
        , View secondDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.dialogTitle = dialogTitle;
        this.firstDivider = firstDivider;
        this.recyclerView = recyclerView;
        this.secondDivider = secondDivider;
    }

}
