/*
 * Exposes typed handles to the views and included sub-layout bindings of the tml_big_counter
 * layout, plus an abstract setter for the StoreLayoutResponse that fills them. Callers get an
 * instance through inflate, which inflates that layout and casts the result. The constructor
 * stores each view and links the four included bindings to this one, and a concrete subclass
 * decides in setItem how the item maps onto the views.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

public abstract class BigCounterBinding extends ViewDataBinding {

    protected BigCounterBinding(Object bindingComponent, View root, int localFieldCount
        , android.support.v7.widget.CardView CounterCard
        , android.widget.TextView CounterText
        , com.renrofen.textme3.binding.TmlTextviewBinding HeaderInfo
        , com.renrofen.textme3.binding.TmlImageBinding TimerPanel
        , android.view.View divider
        , com.renrofen.textme3.binding.TmlTextviewBinding FooterInfo
        , android.widget.TextView TitleText
        , android.widget.TextView subtitle
        , com.renrofen.textme3.binding.TmlTextviewBinding StatsPanel
    ) {
        // The superclass takes the number of observable local fields the concrete binding will
        // track.
        super(bindingComponent, root, localFieldCount);
        this.counterCard = CounterCard;
        this.counterText = CounterText;
        this.headerInfo = HeaderInfo;
        // Each included layout's binding (headerInfo, timerPanel, footerInfo, statsPanel) is
        // linked to this one as its container. Plain views such as counterText need no such call.
        setContainedBinding(this.headerInfo);
        this.timerPanel = TimerPanel;
        setContainedBinding(this.timerPanel);
        this.divider = divider;
        this.footerInfo = FooterInfo;
        setContainedBinding(this.footerInfo);
        this.titleText = TitleText;
        this.subtitleText = subtitle;
        this.statsPanel = StatsPanel;
        setContainedBinding(this.statsPanel);
    }
    @NonNull
    public final android.support.v7.widget.CardView counterCard;

    @NonNull
    public final android.widget.TextView counterText;

    @NonNull
    public final com.renrofen.textme3.binding.TmlTextviewBinding headerInfo;

    @NonNull
    public final com.renrofen.textme3.binding.TmlImageBinding timerPanel;

    @NonNull
    public final android.view.View divider;

    @NonNull
    public final com.renrofen.textme3.binding.TmlTextviewBinding footerInfo;

    @NonNull
    public final android.widget.TextView titleText;

    @NonNull
    public final android.widget.TextView subtitleText;

    @NonNull
    public final com.renrofen.textme3.binding.TmlTextviewBinding statsPanel;

    /**
     * Holds the last value given to setItem so the subclass can read it when it rebinds; it starts
     * as null.
     */
    protected StoreLayoutResponse item;

    public abstract void setItem(@Nullable StoreLayoutResponse item);

    @NonNull
    public static BigCounterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the library's default binding component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BigCounterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if the binding returned for this layout is not a
        // BigCounterBinding.
        return (BigCounterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.tml_big_counter, root, attachToRoot, bindingComponent);
    }
}
