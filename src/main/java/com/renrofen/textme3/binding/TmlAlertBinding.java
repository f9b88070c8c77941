/*
 * Declares the data-binding class for the tml_alert layout: a card, a relative-layout root and
 * three included bindings for title, button image and message. The constructor stores the views
 * and registers each included binding with setContainedBinding so this binding can drive them.
 * TmlAlertBindingImpl provides setItem and the binding logic. The static inflate methods create
 * instances through ViewDataBinding.inflateInternal.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

abstract public class TmlAlertBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView;
    protected StoreLayoutResponse mItem;
    // views
    @NonNull
    public final TmlTextviewBinding alertTitle;
    @NonNull
    public final TmlImageBinding alertButtons;
    @NonNull
    public final TmlTextviewBinding alertMessage;
    @NonNull
    public final RelativeLayout root;


    protected TmlAlertBinding(Object bindingComponent, View root_, int localFieldCount, CardView cardView, TmlTextviewBinding alertTitle, TmlImageBinding alertButtons, TmlTextviewBinding alertMessage, RelativeLayout root) {
        super(bindingComponent, root_, localFieldCount);
        this.cardView = cardView;
        this.alertTitle = alertTitle;
        // Each included binding is registered as a contained binding right after it is stored; the
        // card and root are plain views and are not registered.
        setContainedBinding(this.alertTitle);
        this.alertButtons = alertButtons;
        setContainedBinding(this.alertButtons);
        this.alertMessage = alertMessage;
        setContainedBinding(this.alertMessage);
        this.root = root;
    }

    /**
     * Implemented by the Impl subclass, which stores the item, observes it for changes and
     * schedules a rebind.
     */
    public abstract void setItem(@Nullable StoreLayoutResponse item);
    @NonNull
    public static TmlAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return TmlAlertBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
     */
    @Deprecated
    @NonNull
    public static TmlAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Passes root and attachToRoot to the inflater. With attachToRoot false, root only
        // supplies layout parameters.
        return (TmlAlertBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_alert, root, attachToRoot, bindingComponent);
    }
}
