/*
 * Holds typed references to the views of the tml_settings_list layout and provides factory methods
 * that inflate that layout into a concrete binding. The constructor stores each view handed in by
 * a subclass and registers the four nested bindings with setContainedBinding, so they are rebound
 * together with this one. Callers get an instance from inflate, then pass a StoreLayoutResponse to
 * setItem, which a subclass implements to refresh the views.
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

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

public abstract class SettingsListBinding extends ViewDataBinding {
    @NonNull
    public final CardView card;
    @NonNull
    public final View divider;
    @NonNull
    public final TmlImageBinding leftImage;
    @NonNull
    public final TmlTextviewBinding primaryText;
    @NonNull
    public final TmlImageBinding rightImage;
    @NonNull
    public final TmlTextviewBinding secondaryText;
    /**
     * Item last handed to setItem by the subclass; it starts as null.
     */
    protected StoreLayoutResponse item;

    protected SettingsListBinding(Object bindingComponent, View view, int localFieldCount, CardView card, TmlTextviewBinding primaryText, TmlImageBinding leftImage, TmlImageBinding rightImage, ProgressBar progress, LinearLayout container, ConstraintLayout root, View divider, TmlTextviewBinding secondaryText) {
        super(bindingComponent, view, localFieldCount);
        this.card = card;
        this.primaryText = primaryText;
        // Only nested bindings are registered, which makes them children whose pending work this
        // binding runs; plain views such as card, divider and progress are only stored.
        setContainedBinding(this.primaryText);
        this.leftImage = leftImage;
        setContainedBinding(this.leftImage);
        this.rightImage = rightImage;
        setContainedBinding(this.rightImage);
        this.progress = progress;
        this.container = container;
        this.root = root;
        this.divider = divider;
        this.secondaryText = secondaryText;
        setContainedBinding(this.secondaryText);
    }

    public abstract void setItem(@Nullable StoreLayoutResponse item);

    @NonNull
    public static SettingsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component from DataBindingUtil and delegates to the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SettingsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The data binding runtime picks the concrete subclass for tml_settings_list; attachToRoot
        // has the usual LayoutInflater meaning.
        return ViewDataBinding.inflateInternal(inflater, R.layout.tml_settings_list, root, attachToRoot, component);
    }

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ProgressBar progress;
}
