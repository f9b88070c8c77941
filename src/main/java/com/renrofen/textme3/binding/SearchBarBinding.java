/*
 * Exposes the search bar layout's SearchView and divider as typed fields, and inflates
 * R.layout.tml_search_bar into a binding of this type. The concrete subclass supplies the views
 * and the rebinding logic.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.textme3.R;

public abstract class SearchBarBinding extends ViewDataBinding {

    @NonNull
    public final SearchView searchView;
    @NonNull
    public final View divider;

    protected SearchBarBinding(Object bindingComponent, View root, int localFieldCount, SearchView searchView, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.searchView = searchView;
        this.divider = divider;
    }

    /**
     * Inflates with the process-wide default binding component by delegating to the four-argument
     * overload below.
     */
    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on tml_search_bar resolving to a binding class that extends this type.
        return (SearchBarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_search_bar, root, attachToRoot, component);
    }
}
