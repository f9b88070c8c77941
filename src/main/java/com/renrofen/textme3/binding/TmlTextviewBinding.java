/*
 * Declares the data-binding class for the tml_textview layout, whose single view is exposed as
 * textView. The class holds three bound variables: a StoreTextResponse item, a number and a label.
 * Both inflate methods end in ViewDataBinding.inflateInternal with R.layout.tml_textview, and the
 * returned binding is cast to this type. The abstract setters leave change tracking and view
 * updates to the concrete subclass.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public abstract class TmlTextviewBinding extends ViewDataBinding {

    protected StoreTextResponse callForwardItem;
    protected String number;
    protected String label;

    @NonNull
    public final TextView textView;

    /**
     * Passes the TextView found in the inflated layout, which becomes the final textView field;
     * localFieldCount is the number of observable slots the subclass registers.
     */
    protected TmlTextviewBinding(Object bindingComponent, View root, int localFieldCount, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

    @NonNull
    public static TmlTextviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the binding component from android.databinding.DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static TmlTextviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the inflated layout's generated binding is a subclass of this
        // type.
        return (TmlTextviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.tml_textview, root, attachToRoot, bindingComponent);
    }
    public abstract void setCallForwardItem(@Nullable com.renrofen.textme3.store.billing.StoreTextResponse callForwardItem);
    public abstract void setNumber(@Nullable String number);
    public abstract void setLabel(@Nullable String label);

}
