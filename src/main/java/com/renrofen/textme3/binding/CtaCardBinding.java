/*
 * Declares the views of the call-to-action card layout (tml_cta_card): a card holding an action
 * button, a close button, the root ConstraintLayout, and two nested tml_textview bindings used as
 * header and footer sections. The constructor adopts both nested bindings as contained bindings,
 * so the subclass can cascade invalidation and pending checks into them. Callers inflate through
 * the static methods and then call setModel with a StoreLayoutResponse, which the subclass turns
 * into view values.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

public abstract class CtaCardBinding extends ViewDataBinding {
  
        @NonNull
        public final CardView cardView;
        @NonNull
        public final ImageButton closeButton;
        @NonNull
        public final TmlTextviewBinding headerSection;
        @NonNull
        public final Button actionButton;
        @NonNull
        public final ConstraintLayout rootLayout;
        @NonNull
        public final TmlTextviewBinding footerSection;
    protected StoreLayoutResponse mModel;

    protected CtaCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CardView cardView, ImageButton closeButton, TmlTextviewBinding headerSection, Button actionButton, ConstraintLayout rootLayout, TmlTextviewBinding footerSection) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.closeButton = closeButton;
        this.headerSection = headerSection;
        // Makes this binding the header binding's container, so the header's rebind requests are
        // routed through this binding.
        setContainedBinding(this.headerSection);
        this.actionButton = actionButton;
        this.rootLayout = rootLayout;
        this.footerSection = footerSection;
        // Adopts the footer the same way as the header.
        setContainedBinding(this.footerSection);
    }
    /**
     * Implemented by the subclass, which observes the model, marks it dirty and schedules a
     * rebind.
     */
    public abstract void setModel(@Nullable StoreLayoutResponse model);

    @NonNull
    public static CtaCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CtaCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates R.layout.tml_cta_card; the cast succeeds only when that layout's binding class
        // is a CtaCardBinding.
        return (CtaCardBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.tml_cta_card, root, attachToRoot, bindingComponent);
    }

}
