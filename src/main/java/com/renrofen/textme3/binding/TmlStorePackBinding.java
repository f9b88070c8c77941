/*
 * Declares typed handles for the store pack layout and its item variable; the data-binding runtime
 * produces the concrete binding when the static inflate methods are called. Six of the handles are
 * bindings of included layouts: two TmlTextviewBinding, one TmlTextBinding and three
 * CardTextBinding. The constructor registers each of them as contained, so their rebind requests
 * are routed through this binding.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

/**
 * Nothing in this class assigns item, so a concrete subclass must set it.
 */
public abstract class TmlStorePackBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardContainer;
    @NonNull
    public final TmlTextviewBinding priceBinding;
    @NonNull
    public final TmlTextBinding headerBinding;
    @NonNull
    public final View divider;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TmlTextviewBinding secondPriceBinding;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView detailsText;
    @NonNull
    public final CardTextBinding buttonBinding;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final View separator;
    @NonNull
    public final CardTextBinding firstButtonBinding;
    @NonNull
    public final CardTextBinding secondButtonBinding;
    protected StoreLayoutResponse item;

    /**
     * localFieldCount goes to the base class, and each included binding is registered with
     * setContainedBinding right after it is stored.
     */
    protected TmlStorePackBinding(Object bindingComponent, View root, int localFieldCount
            , CardView cardContainer
            , TmlTextviewBinding priceBinding
            , TmlTextBinding headerBinding
            , View divider
            , Guideline guideline
            , ImageView iconImage
            , TmlTextviewBinding secondPriceBinding
            , TextView titleText
            , TextView subtitleText
            , TextView detailsText
            , CardTextBinding buttonBinding
            , ConstraintLayout contentLayout
            , View separator
            , CardTextBinding firstButtonBinding
            , CardTextBinding secondButtonBinding
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cardContainer = cardContainer;
        this.priceBinding = priceBinding;
        setContainedBinding(this.priceBinding);
        this.headerBinding = headerBinding;
        setContainedBinding(this.headerBinding);
        this.divider = divider;
        this.guideline = guideline;
        this.iconImage = iconImage;
        this.secondPriceBinding = secondPriceBinding;
        setContainedBinding(this.secondPriceBinding);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailsText = detailsText;
        this.buttonBinding = buttonBinding;
        setContainedBinding(this.buttonBinding);
        this.contentLayout = contentLayout;
        this.separator = separator;
        this.firstButtonBinding = firstButtonBinding;
        setContainedBinding(this.firstButtonBinding);
        this.secondButtonBinding = secondButtonBinding;
        setContainedBinding(this.secondButtonBinding);
    }

    @NonNull
    public static TmlStorePackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TmlStorePackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast assumes the runtime returns a subclass of this type for the tml_store_pack
        // layout id.
        return (TmlStorePackBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_store_pack, root, attachToRoot, bindingComponent);
    }
}
