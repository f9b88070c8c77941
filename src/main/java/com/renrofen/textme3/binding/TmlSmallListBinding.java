/*
 * Declares the abstract view holder for the tml_small_list layout. It keeps final references to
 * the card, loader, text views, divider, root layout and two included text bindings, and leaves
 * setProduct to a concrete subclass that stores and binds a StoreLayoutResponse. Callers obtain
 * instances only through the static inflate methods, which pass the layout resource to
 * ViewDataBinding.inflateInternal and cast the result.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.textme3.R;

/**
 * Base binding class
 */
public abstract class TmlSmallListBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;
    @NonNull
    public final TmlTextviewBinding priceContainer;
    @NonNull
    public final CardView cardInner;
    @NonNull
    public final ProgressBar loader;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView priceView;
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final View divider;

    @NonNull
    public final TmlTextviewBinding tagContainer;

    /**
     * Protected and not final, so the concrete subclass that implements setProduct can store the
     * product it receives.
     */
    protected com.renrofen.textme3.store.billing.StoreLayoutResponse product;

    protected TmlSmallListBinding(Object bindingComponent, View root, int localFieldCount, CardView cardView,
                                  TmlTextviewBinding priceContainer, CardView cardInner, ProgressBar loader,
                                  LinearLayout contentLayout, TextView titleView,
                                  TextView subtitleView, TextView priceView,
                                  ConstraintLayout rootLayout, View divider,
                                  TmlTextviewBinding tagContainer) {
        // The local field count tells the base class how many observable slots this binding may
        // register listeners in.
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.priceContainer = priceContainer;
        // setContainedBinding links the included binding to this one, so its rebind requests are
        // routed through this binding; it must run after the field is assigned, and tagContainer
        // gets the same treatment below.
        setContainedBinding(this.priceContainer);
        this.cardInner = cardInner;
        this.loader = loader;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.priceView = priceView;
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.tagContainer = tagContainer;
        setContainedBinding(this.tagContainer);
    }

    /**
     * Subclasses implement this to store the product and schedule a rebind; the annotation allows
     * null.
     */
    public abstract void setProduct(@Nullable com.renrofen.textme3.store.billing.StoreLayoutResponse product);

    @NonNull
    public static TmlSmallListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the process-wide default binding component from DataBindingUtil and delegates
        // to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TmlSmallListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if the binding created for R.layout.tml_small_list is
        // not a TmlSmallListBinding; with attachToRoot true the inflated view is also added to
        // root.
        return (TmlSmallListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_small_list, root, attachToRoot, bindingComponent);
    }
}
