/*
 * Declares the data-binding class for the tml_ad_320x50 layout: a banner view plus the
 * StoreLayoutResponse item whose values drive it. The static inflate methods go through
 * ViewDataBinding.inflateInternal. Tml320x50BindingImpl supplies the constructor arguments and the
 * binding logic.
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
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.widget.NonNativeBanner320x50View;

abstract public class Tml320x50Binding extends ViewDataBinding {
	// views
	@NonNull
	public final NonNativeBanner320x50View adView;
	// variables
	protected StoreLayoutResponse mItem;

	protected Tml320x50Binding(Object bindingComponent, View root_, int localFieldCount, NonNativeBanner320x50View adView) {
		super(bindingComponent, root_, localFieldCount);
		this.adView = adView;
	}

	@NonNull
	public static Tml320x50Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Uses the default binding component. The root supplies layout parameters even when
		// attachToRoot is false.
		return Tml320x50Binding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
	 */
	@Deprecated
	@NonNull
	public static Tml320x50Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return (Tml320x50Binding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_ad_320x50, root, attachToRoot, bindingComponent);
	}
}
