/*
 * Holds the card and button views and the bound item shared by bindings of the button layout, and
 * inflates that layout through the data binding library.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renrofen.textme3.R;

public abstract class ButtonLayoutBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;

    @NonNull
    public final Button actionButton;

    /**
     * Subclass setItem writes this field, and their executeBindings reads it.
     */
    protected com.renrofen.textme3.store.billing.StoreLayoutResponse item;

    protected ButtonLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  CardView cardView, Button actionButton) {
        // _localFieldCount sets how many observable slots a subclass may register;
        // ActionButtonBinding passes 2.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.actionButton = actionButton;
    }

    public abstract void setItem(@Nullable com.renrofen.textme3.store.billing.StoreLayoutResponse item);

    @NonNull
    public static ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the library's default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only when the binding made for tml_button_layout extends this class.
        return (ButtonLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_button_layout, root, attachToRoot, bindingComponent);
    }
}
