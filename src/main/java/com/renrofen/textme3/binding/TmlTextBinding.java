/*
 * Declares a single TextView and a StoreTextResponse variable for a layout whose concrete binding
 * supplies setMenuItem.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renrofen.textme3.store.billing.StoreTextResponse;

public abstract class TmlTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    // variables
    protected StoreTextResponse mMenuItem;

    protected TmlTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
    /**
     * Implementations decide how the menu item is observed and applied to textView.
     */
    public abstract void setMenuItem(@Nullable StoreTextResponse MenuItem);

}
