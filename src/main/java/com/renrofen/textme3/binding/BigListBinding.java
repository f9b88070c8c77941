/*
 * Declares the typed view handles of the tml_big_list layout and holds the StoreLayoutResponse
 * item it shows, leaving to a subclass's setItem how that item reaches the views. The static
 * inflate methods inflate that layout through ViewDataBinding.inflateInternal and cast the result
 * to this type. The constructor stores each view handle and registers the four included bindings
 * as contained in this one.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

public abstract class BigListBinding extends ViewDataBinding {

    // view fields
    @NonNull
    public final CardView cardView;
    @NonNull
    public final TmlTextviewBinding headerBinding;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView counterTextView;
    @NonNull
    public final TextView timeTextView;
    @NonNull
    public final TextView descriptionTextView;
    @NonNull
    public final CardTextBinding imageBinding;
    @NonNull
    public final View divider;
    @NonNull
    public final TmlTextviewBinding footerBinding;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final CardTextBinding secondaryBinding;
    @NonNull
    public final View footerDivider;

    /**
     * Assigned only by subclasses, since setItem is abstract here and nothing in this class writes
     * the field.
     */
    protected StoreLayoutResponse item;

    protected BigListBinding(Object bindingComponent, View root, int localFieldCount,
                             CardView cardView,
                             TmlTextviewBinding headerBinding,
                             ImageView imageView,
                             ProgressBar progressBar,
                             TextView counterTextView,
                             TextView timeTextView,
                             TextView descriptionTextView,
                             CardTextBinding imageBinding,
                             View divider,
                             TmlTextviewBinding footerBinding,
                             ConstraintLayout contentLayout,
                             CardTextBinding secondaryBinding,
                             View footerDivider) {
        // localFieldCount tells the base class how many observable slots the concrete binding will
        // register through updateRegistration.
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.headerBinding = headerBinding;
        // Each included binding is registered as contained in this binding; the same is done for
        // imageBinding, footerBinding and secondaryBinding below.
        setContainedBinding(this.headerBinding);
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.counterTextView = counterTextView;
        this.timeTextView = timeTextView;
        this.descriptionTextView = descriptionTextView;
        this.imageBinding = imageBinding;
        setContainedBinding(this.imageBinding);
        this.divider = divider;
        this.footerBinding = footerBinding;
        setContainedBinding(this.footerBinding);
        this.contentLayout = contentLayout;
        this.secondaryBinding = secondaryBinding;
        setContainedBinding(this.secondaryBinding);
        this.footerDivider = footerDivider;
    }

    public abstract void setItem(@Nullable StoreLayoutResponse Item);

    @NonNull
    public static BigListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the default DataBindingComponent set
        // through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BigListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only when the binding created for tml_big_list is a subclass of this
        // type; otherwise a ClassCastException is thrown.
        return (BigListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_big_list, root, attachToRoot, bindingComponent);
    }
}
