/*
 * Abstract binding for the phone number list layout. It holds the card, container, label, divider
 * and options container views, plus three nested bindings for the options, header and footer rows
 * and the StoreLayoutResponse that a subclass binds. The constructor links each nested binding to
 * this parent with setContainedBinding. Callers get an instance through inflate, which passes the
 * layout resource to ViewDataBinding.inflateInternal and returns the result.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;

public abstract class PhoneNumberListBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;

    @NonNull
    public final TmlTextviewBinding optionsView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TextView label;

    @NonNull
    public final TmlItemBinding headerView;

    @NonNull
    public final LinearLayout optionsContainer;

    @NonNull
    public final View divider;

    @NonNull
    public final TmlTextviewBinding footerView;
    /**
     * Latest item passed to setItem, kept for subclasses to read when binding.
     */
    protected com.renrofen.textme3.store.billing.StoreLayoutResponse mItem;

    @SuppressWarnings("unchecked")
    protected PhoneNumberListBinding(Object bindingComponent, View root, int localFieldCount, CardView cardView, TmlTextviewBinding optionsView, FrameLayout container, TextView label, TmlItemBinding headerView, LinearLayout optionsContainer, View divider, TmlTextviewBinding footerView) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.optionsView = optionsView;
        // Each nested row binding is linked right after its field is assigned, so all three are
        // tied to this parent before any subclass constructor code runs.
        setContainedBinding(optionsView);
        this.container = container;
        this.label = label;
        this.headerView = headerView;
        setContainedBinding(headerView);
        this.optionsContainer = optionsContainer;
        this.divider = divider;
        this.footerView = footerView;
        setContainedBinding(footerView);
    }

    public abstract void setItem(@Nullable com.renrofen.textme3.store.billing.StoreLayoutResponse item);

    @NonNull
    public static PhoneNumberListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default DataBindingComponent, which is null if none was set
        // through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PhoneNumberListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot follows the usual LayoutInflater rule: when true, the inflated view is
        // added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.tml_phone_number_list, root, attachToRoot, bindingComponent);
    }
}
