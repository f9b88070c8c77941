/*
 * Declares a floating action button layout binding with two bindable variables, a TMLViewModel and
 * a TMLDetailsResponse; a subclass supplies both through the abstract setters.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.renrofen.textme3.api.tml.c.response.TMLDetailsResponse;
import com.renrofen.textme3.api.tml.viewmodel.TMLViewModel;

public abstract class TmlFabBinding extends ViewDataBinding {
  
        @NonNull
        public final FloatingActionButton fab;
    protected TMLViewModel mViewModel;
    protected TMLDetailsResponse mModel;

    protected TmlFabBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FloatingActionButton fab) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fab = fab;
    }
    /**
     * Both setters are abstract, so the implementing class decides how each value reaches the fab.
     */
    public abstract void setViewModel(@Nullable TMLViewModel viewModel);
    public abstract void setModel(@Nullable TMLDetailsResponse model);

}
