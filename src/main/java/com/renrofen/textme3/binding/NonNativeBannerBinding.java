/*
 * Holds the single banner view of its layout, stored once the base class is set up.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class NonNativeBannerBinding extends ViewDataBinding {
    @NonNull
    public final  com.renrofen.textme3.widget.NonNativeBanner320x50View banner;

    protected NonNativeBannerBinding(Object bindingComponent, View root, int localFieldCount
        , com.renrofen.textme3.widget.NonNativeBanner320x50View banner
    ) {
        super(bindingComponent, root, localFieldCount);
        this.banner = banner;
    }
}
