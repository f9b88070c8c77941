/*
 * Abstract binding for the promo banner layout. It exposes the title and body text views, the root
 * constraint layout and two nested text-row bindings, top and bottom, plus the StoreLayoutResponse
 * item that a subclass binds. The constructor links both nested bindings to this parent with
 * setContainedBinding. inflate builds an instance from the banner layout resource, using the
 * default binding component unless one is passed to the deprecated overload.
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
import android.widget.TextView;

import com.renrofen.textme3.R;

public abstract class PromoBannerBinding extends ViewDataBinding {

    @NonNull
    public final TmlTextviewBinding topView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TmlTextviewBinding bottomView;

    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Latest item passed to setItem, kept for subclasses to bind.
     */
    protected com.renrofen.textme3.store.billing.StoreLayoutResponse item;

    @SuppressWarnings("unchecked")
    protected PromoBannerBinding(Object bindingComponent, View root, int localFieldCount, TmlTextviewBinding topView, TextView titleText, TextView bodyText, TmlTextviewBinding bottomView, ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.topView = topView;
        // Each nested row is linked as soon as its field is set, so both rows belong to this
        // parent before any subclass code runs.
        setContainedBinding(topView);
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.bottomView = bottomView;
        setContainedBinding(bottomView);
        this.rootLayout = rootLayout;
    }

    public abstract void setItem(@Nullable com.renrofen.textme3.store.billing.StoreLayoutResponse item);

    @NonNull
    public static PromoBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Defers to the default component, which may be null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PromoBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal's generic return type lets its result be returned directly as a
        // PromoBannerBinding.
        return ViewDataBinding.inflateInternal(inflater, R.layout.tml_promo_banner, root, attachToRoot, bindingComponent);
    }
}
