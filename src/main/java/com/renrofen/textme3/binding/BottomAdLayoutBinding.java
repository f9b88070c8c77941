/*
 * Declares the data-binding class for the bottom_ad_layout layout, exposing its banner view as
 * adView. Callers create it through the static inflate methods, which hand the work to
 * ViewDataBinding.inflateInternal. A subclass builds the instance and passes the banner to the
 * protected constructor.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.renrofen.textme3.R;
import com.renrofen.textme3.widget.NonNativeBanner320x50View;

abstract public class BottomAdLayoutBinding extends ViewDataBinding {
    // views
    @NonNull
    public final NonNativeBanner320x50View adView;


    protected BottomAdLayoutBinding(Object bindingComponent, View root_, int localFieldCount, NonNativeBanner320x50View adView) {
        super(bindingComponent, root_, localFieldCount);
        this.adView = adView;
    }
    @NonNull
    public static BottomAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the app-wide default binding component, so both overloads go through the
        // same path.
        return BottomAdLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Use {@link #inflate(LayoutInflater)} instead.
     */
    @Deprecated
    @NonNull
    public static BottomAdLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflated with no parent and without attaching, so the caller must add getRoot() to a
        // view hierarchy itself.
        return (BottomAdLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bottom_ad_layout, null, false, bindingComponent);
    }
}
