/*
 * Declares the views of the tml_inbox_layout: a card with a title text, description text, a
 * container frame, a divider and two nested text bindings, plus the StoreLayoutResponse variable
 * that a concrete subclass binds. The inflate methods hand creation to the data binding library
 * and cast the returned binding to this type.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.textme3.store.billing.StoreLayoutResponse;

public abstract class TmlInboxBinding extends ViewDataBinding {
    @NonNull
    public final android.support.v7.widget.CardView cardView;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final TmlTextviewBinding buttonOne;
    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final android.widget.TextView descriptionText;
    @NonNull
    public final View divider;
    @NonNull
    public final TmlTextviewBinding buttonTwo;

    // variables
    protected StoreLayoutResponse mListItem;

    /**
     * The view arguments come from binding slots that the subclass maps from the inflated layout;
     * both nested bindings are registered as contained so their rebind requests pass through this
     * binding.
     */
    protected TmlInboxBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.support.v7.widget.CardView cardView
        , android.widget.TextView titleText
        , TmlTextviewBinding buttonOne
        , android.widget.FrameLayout container
        , android.widget.TextView descriptionText
        , View divider
        , TmlTextviewBinding buttonTwo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.titleText = titleText;
        this.buttonOne = buttonOne;
        setContainedBinding(this.buttonOne);
        this.container = container;
        this.descriptionText = descriptionText;
        this.divider = divider;
        this.buttonTwo = buttonTwo;
        setContainedBinding(this.buttonTwo);
    }
    /**
     * TmlInboxBindingImpl stores the item, observes it and schedules a rebind.
     */
    public abstract void setListItem(@Nullable StoreLayoutResponse ListItem);

    @NonNull
    public static TmlInboxBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component from DataBindingUtil, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TmlInboxBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (TmlInboxBinding)ViewDataBinding.inflateInternal(inflater, com.renrofen.textme3.R.layout.tml_inbox_layout, root, attachToRoot, bindingComponent);
    }
}
