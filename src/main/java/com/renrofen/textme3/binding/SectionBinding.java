/*
 * Base binding for a store section row. It holds the action button, the included badge image
 * binding, the container and the title view. It also holds the two bound variables: a
 * TMLViewHolder that receives clicks and the StoreLayoutResponse being shown. inflate creates it
 * from R.layout.tml_section, and subclasses set the variables and push their values into the
 * views.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.api.tml.ui.TMLViewHolder;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

public abstract class SectionBinding extends ViewDataBinding {

    @NonNull
    public final Button actionButton;
    @NonNull
    public final TmlImageBinding badgeBinding;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView titleView;
    /**
     * Read during binding as the target of action-button clicks, and assigned through the
     * subclass's setter.
     */
    protected TMLViewHolder viewHolder;
    protected StoreLayoutResponse section;

    protected SectionBinding(Object bindingComponent, View root, int localFieldCount, Button actionButton, TmlImageBinding badgeBinding, ConstraintLayout container, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.badgeBinding = badgeBinding;
        // Registers the included badge binding as contained in this one, so lifecycle settings
        // applied here also reach it.
        this.setContainedBinding(this.badgeBinding);
        this.container = container;
        this.titleView = titleView;
    }

    @NonNull
    public static SectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (SectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_section, root, attachToRoot, component);
    }

    /**
     * In the shown subclass, a null section hides the title, the action button and the badge on
     * the next pass.
     */
    public abstract void setItem(@Nullable StoreLayoutResponse section);
}
