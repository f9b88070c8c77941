/*
 * Abstract data binding for the big store card layout: it holds typed references to the layout's
 * views and included child bindings, and declares setItem for a StoreLayoutResponse that an
 * implementation must supply. The constructor stores each view and registers every included
 * binding with this parent. The inflate methods build a concrete instance from the tml_big_card
 * layout and cast it to this type.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class TmlBigCardBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final CardView cardView;
    /**
     * The Tml*Binding and CardTextBinding fields are whole child bindings for included layouts,
     * not single views; their own views are reached through them.
     */
    @NonNull
    public final TmlTextviewBinding includedCard;
    @NonNull
    public final TmlImageBinding includedPrice;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TmlTextviewBinding includedDetail;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final CardTextBinding includedFooter;
    @NonNull
    public final TextView price;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final CardTextBinding includedBadge;
    /**
     * Holds the bound response for implementations of setItem; it is not read anywhere in this
     * class.
     */
    protected com.renrofen.textme3.store.billing.StoreLayoutResponse item;

    /**
     * The view arguments come in layout order, not field order, so a caller must pass them in
     * exactly this sequence; _localFieldCount sizes the table of observed objects in the base
     * class.
     */
    protected TmlBigCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.support.v7.widget.CardView cardView
        , TmlTextviewBinding includedCard
        , android.widget.ImageView imageView
        , TmlImageBinding includedPrice
        , android.widget.ProgressBar progressBar
        , android.widget.TextView title
        , android.widget.TextView subtitle
        , android.widget.TextView price
        , CardTextBinding includedFooter
        , android.support.constraint.ConstraintLayout rootLayout
        , TmlTextviewBinding includedDetail
        , android.view.View divider
        , CardTextBinding includedBadge
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.includedCard = includedCard;
        // setContainedBinding makes this binding the parent of the included one, so the child's
        // rebind requests are routed through this binding; each included binding gets the same
        // call.
        setContainedBinding(this.includedCard);
        this.imageView = imageView;
        this.includedPrice = includedPrice;
        setContainedBinding(this.includedPrice);
        this.progressBar = progressBar;
        this.title = title;
        this.subtitle = subtitle;
        this.price = price;
        this.includedFooter = includedFooter;
        setContainedBinding(this.includedFooter);
        this.rootLayout = rootLayout;
        this.includedDetail = includedDetail;
        setContainedBinding(this.includedDetail);
        this.divider = divider;
        this.includedBadge = includedBadge;
        setContainedBinding(this.includedBadge);
    }
    public abstract void setItem(@Nullable com.renrofen.textme3.store.billing.StoreLayoutResponse Item);

    @NonNull
    public static TmlBigCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component, so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TmlBigCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates tml_big_card and creates its binding; the cast holds only
        // because this layout's binding extends this class.
        return (TmlBigCardBinding) ViewDataBinding.inflateInternal(inflater, com.renrofen.textme3.R.layout.tml_big_card, root, attachToRoot, bindingComponent);
    }
}
