/*
 * Declares the views and variables of the tml_inapp_button layout: a card holding two nested text
 * bindings, plus store item and view model variables kept for a concrete subclass. The static
 * inflate methods build it through the data binding library and cast the result to this type.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renrofen.textme3.R;
import com.renrofen.textme3.api.tml.viewmodel.TMLViewModel;
import com.renrofen.textme3.store.billing.FooterButtonResponse;

public abstract class TmlInAppButtonBinding extends ViewDataBinding {
    @NonNull
    public final android.support.v7.widget.CardView buttonCard;
    @NonNull
    public final TmlTextviewBinding buttonOne;
    @NonNull
    public final TmlTextviewBinding buttonTwo;

    // variables
    protected FooterButtonResponse mStoreItem;
    protected TMLViewModel mViewModel;

    protected TmlInAppButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.support.v7.widget.CardView buttonCard
        , TmlTextviewBinding buttonOne
        , TmlTextviewBinding buttonTwo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCard = buttonCard;
        this.buttonOne = buttonOne;
        // Marking each nested binding as contained makes its rebind requests go through this
        // binding.
        setContainedBinding(this.buttonOne);
        this.buttonTwo = buttonTwo;
        setContainedBinding(this.buttonTwo);
    }
    public abstract void setStoreItem(@Nullable FooterButtonResponse StoreItem);

    @NonNull
    public static TmlInAppButtonBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Passes the default DataBindingComponent from DataBindingUtil, which is null unless one
        // was set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TmlInAppButtonBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and returns its binding; the cast assumes that
        // binding is this type.
        return (TmlInAppButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_inapp_button, root, attachToRoot, bindingComponent);
    }
}
