/*
 * Holds the views of the template_npn_options layout: a FrameLayout, an ImageView and an included
 * TmlTextview binding, plus the IconItem they show. A subclass supplies the views and implements
 * setViewModel. The inflate methods let a caller pass a parent and choose whether to attach to it.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.textme3.R;
import com.renrofen.textme3.api.phoneNumber.response.IconItem;

public abstract class TemplateNpnOptionsBinding extends ViewDataBinding {
    @NonNull
    public final  android.widget.FrameLayout frameLayout;
    @NonNull
    public final  android.widget.ImageView imageView;
    @NonNull
    public final  com.renrofen.textme3.binding.TmlTextviewBinding templateLayout;
    protected IconItem mViewModel;

    protected TemplateNpnOptionsBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout frameLayout
        , android.widget.ImageView imageView
        , TmlTextviewBinding templateLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.templateLayout = templateLayout;
        // Marks the included binding as contained, so its rebind requests go through this binding.
        setContainedBinding(this.templateLayout);
    }
    /**
     * Implementations store the item in mViewModel; null is allowed.
     */
    public abstract void setViewModel(@Nullable IconItem viewModel);

    @Nullable
    public IconItem getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static TemplateNpnOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TemplateNpnOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is false, a non-null root is used only for the layout parameters of
        // the inflated view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.template_npn_options, root, attachToRoot, bindingComponent);
    }
}
