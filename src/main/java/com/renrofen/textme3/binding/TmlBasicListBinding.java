/*
 * Declares the data-binding class for the tml_basic_list layout: a text view, an image view, a
 * plain view and an included text binding for the item title. The constructor stores them and
 * registers the included binding as contained. setItem is left to a subclass, and inflate creates
 * instances through ViewDataBinding.inflateInternal.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

abstract public class TmlBasicListBinding extends ViewDataBinding {

    // views
    @NonNull
    public final TextView textView;

    @NonNull
    public final ImageView imageView;

    // variables
    protected StoreLayoutResponse mItem;

    @NonNull
    public final View view;

    @NonNull
    public final TmlTextviewBinding itemTitle;


    protected TmlBasicListBinding(Object bindingComponent, View root_, int localFieldCount, TextView textView, ImageView imageView, View view, TmlTextviewBinding itemTitle) {
        super(bindingComponent, root_, localFieldCount);
        this.textView = textView;
        this.imageView = imageView;
        this.view = view;
        this.itemTitle = itemTitle;
        // Only the included title is registered as a contained binding; the other three fields are
        // plain views.
        setContainedBinding(this.itemTitle);
    }

    public abstract void setItem(@Nullable StoreLayoutResponse item);

    @NonNull
    public static TmlBasicListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, so both overloads reach inflateInternal with the
        // tml_basic_list layout.
        return TmlBasicListBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
     */
    @Deprecated
    @NonNull
    public static TmlBasicListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (TmlBasicListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_basic_list, root, attachToRoot, bindingComponent);
    }
}
