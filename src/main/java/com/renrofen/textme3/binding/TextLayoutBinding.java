/*
 * Abstract binding for the text layout: it holds the TextView and the pack shown in it and offers
 * static inflate helpers for that layout, while subclasses such as SimpleTextBinding implement
 * setPack(...).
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
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

public abstract class TextLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView descriptionView;

    /**
     * Set by the subclass's setPack(...) and read by its executeBindings().
     */
    protected StoreLayoutResponse pack;

    protected TextLayoutBinding(Object bindingComponent, View root, int localFieldCount, TextView descriptionView) {
        super(bindingComponent, root, localFieldCount);
        this.descriptionView = descriptionView;
    }

    public abstract void setPack(@Nullable StoreLayoutResponse pack);

    @NonNull
    public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates R.layout.tml_text_layout and casts the binding that the library creates for it
        // to this type.
        return (TextLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_text_layout, root, attachToRoot, bindingComponent);
    }
}
