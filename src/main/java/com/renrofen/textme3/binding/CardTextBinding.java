/*
 * Abstract base for a layout made of a CardView holding a TextView; it exposes both views and the
 * StoreValueResponse item that a subclass binds through setItem.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

public abstract class CardTextBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;

    @NonNull
    public final TextView textView;
    /**
     * Holds the last item passed to setItem; subclasses read it when binding.
     */
    protected com.renrofen.textme3.store.billing.StoreValueResponse item;

    @SuppressWarnings("unchecked")
    protected CardTextBinding(Object bindingComponent, View root, int localFieldCount, CardView cardView, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.textView = textView;
    }

    public abstract void setItem(@Nullable com.renrofen.textme3.store.billing.StoreValueResponse item);
}
