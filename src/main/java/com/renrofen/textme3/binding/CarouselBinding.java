/*
 * Declares the three views of the carousel layout (tml_carousel) and a slot for the
 * StoreLayoutResponse shown in it. It also provides the static inflate entry points that build the
 * binding from that layout. The subclass fills the view fields from the inflated hierarchy and
 * pushes mModel onto them; callers inflate first and then set the model.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.widget.CarouselViewPager;

public abstract class CarouselBinding extends ViewDataBinding {
  
        @NonNull
        public final TabLayout tabLayout;
        @NonNull
        public final LinearLayout contentLayout;
        @NonNull
        public final CarouselViewPager viewPager;
    /**
     * Holds the last model handed to the binding. The subclass reads it on each rebind, and it may
     * be null.
     */
    protected StoreLayoutResponse mModel;

    protected CarouselBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TabLayout tabLayout, LinearLayout contentLayout, CarouselViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.contentLayout = contentLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public static CarouselBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload using DataBindingUtil's process-wide default
        // binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CarouselBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates R.layout.tml_carousel through the binding runtime. The cast succeeds only when
        // that layout's binding class is a CarouselBinding.
        return (CarouselBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.tml_carousel, root, attachToRoot, bindingComponent);
    }

}
