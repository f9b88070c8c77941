/*
 * Declares the map screen's views (a map view, two floating action buttons, a Group and the root
 * ConstraintLayout) and inflates R.layout.fragment_maps into an instance. The protected
 * constructor stores the subclass's views in final fields. There is no view-model variable.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;

import com.renrofen.textme3.R;
import com.renrofen.textme3.widget.CustomMapView;

public abstract class MapsFragmentBinding extends ViewDataBinding {

    // views
    @NonNull
    public final FloatingActionButton anchorButton;

    @NonNull
    public final FloatingActionButton mapButton;

    @NonNull
    public final Group mapGroup;

    @NonNull
    public final CustomMapView mapView;

    @NonNull
    public final ConstraintLayout rootLayout;

    protected MapsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FloatingActionButton anchorButton
        , FloatingActionButton mapButton
        , Group mapGroup
        , CustomMapView mapView
        , ConstraintLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.anchorButton = anchorButton;
        this.mapButton = mapButton;
        this.mapGroup = mapGroup;
        this.mapView = mapView;
        this.rootLayout = rootLayout;
    }

    /**
     * Delegates to the overload below with DataBindingUtil's default binding component.
     */
    @NonNull
    public static MapsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflated with a null parent and attach set to false, so the caller places the root view. The
     * cast expects the binding created for fragment_maps to be this type.
     */
    @Deprecated
    @NonNull
    public static MapsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (MapsFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_maps, null, false, bindingComponent);
    }
}
