/*
 * Base data-binding class for the 300x250 ad banner layout. It holds the banner view and the bound
 * StoreLayoutResponse model, and its static inflate methods build a concrete subclass from the
 * tml_ad_300x250 layout. Subclasses supply the binding logic that copies model values onto the
 * banner.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.widget.NonNativeBanner300x250View;

public abstract class AdBanner300x250Binding extends ViewDataBinding {

    /**
     * Bound ad model. Subclasses assign it in their setter and read it when rebinding; it stays
     * null until a model is set.
     */
    protected StoreLayoutResponse adModel;
    @NonNull
    public final NonNativeBanner300x250View adView;

    protected AdBanner300x250Binding(Object bindingComponent, View root, int localFieldCount
            , NonNativeBanner300x250View adView) {
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
    }

    @NonNull
    public static AdBanner300x250Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AdBanner300x250Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because the layout's generated binding is a subclass of this type;
        // both overloads end here.
        return (AdBanner300x250Binding)inflateInternal(inflater, com.renrofen.textme3.R.layout.tml_ad_300x250, root, attachToRoot, bindingComponent);
    }
}
