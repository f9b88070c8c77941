/*
 * Holds typed references to the views of the tml_small_card layout and inflates that layout into a
 * concrete binding through its two inflate methods. The constructor stores every view passed by a
 * subclass and registers the nested text, image and CardTextBinding bindings with
 * setContainedBinding. Plain views such as the header, labels, guideline, dividers and progress
 * bar are only stored. A caller inflates the card, then hands a StoreLayoutResponse to setItem,
 * which a subclass implements to fill the views.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

public abstract class SmallCardBinding extends ViewDataBinding {
    @NonNull
    public final TmlImageBinding avatar;
    @NonNull
    public final TmlTextviewBinding badgeText;
    @NonNull
    public final CardView card;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final CardTextBinding primaryButton;
    @NonNull
    public final CardTextBinding secondaryButton;
    @NonNull
    public final TmlTextviewBinding titleText;
    @NonNull
    public final TmlTextviewBinding subtitleText;
    @NonNull
    public final TmlTextviewBinding valueText;
    @NonNull
    public final View footerDivider2;
    @NonNull
    public final TextView firstLabel;
    @NonNull
    public final TextView secondLabel;
    @NonNull
    public final TextView thirdLabel;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final View header;
    /**
     * Item most recently handed to setItem by a subclass; it starts as null.
     */
    protected StoreLayoutResponse item;

    protected SmallCardBinding(Object bindingComponent, View view, int localFieldCount, View header, CardView card, TmlTextviewBinding titleText, TmlTextviewBinding subtitleText, View footerDivider, TmlTextviewBinding valueText, Guideline guideline, TmlImageBinding avatar, ProgressBar progress, TmlTextviewBinding badgeText, TextView firstLabel, TextView secondLabel, TextView thirdLabel, CardTextBinding actionButton, ConstraintLayout container, TmlTextviewBinding footerText, View footerDivider2, CardTextBinding secondaryButton, CardTextBinding primaryButton) {
        super(bindingComponent, view, localFieldCount);
        this.header = header;
        this.card = card;
        this.titleText = titleText;
        // Registering makes the nested binding a child of this one, so its pending work runs when
        // this binding executes.
        setContainedBinding(this.titleText);
        this.subtitleText = subtitleText;
        setContainedBinding(this.subtitleText);
        // footerDivider, guideline and the other plain views are stored without registration,
        // since they are not bindings.
        this.footerDivider = footerDivider;
        this.valueText = valueText;
        setContainedBinding(this.valueText);
        this.guideline = guideline;
        this.avatar = avatar;
        setContainedBinding(this.avatar);
        this.progress = progress;
        this.badgeText = badgeText;
        setContainedBinding(this.badgeText);
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        // actionButton, secondaryButton and primaryButton are separate CardTextBinding instances,
        // and each is registered on its own.
        this.actionButton = actionButton;
        setContainedBinding(this.actionButton);
        this.container = container;
        this.footerText = footerText;
        setContainedBinding(this.footerText);
        this.footerDivider2 = footerDivider2;
        this.secondaryButton = secondaryButton;
        setContainedBinding(this.secondaryButton);
        this.primaryButton = primaryButton;
        setContainedBinding(this.primaryButton);
    }

    public abstract void setItem(@Nullable StoreLayoutResponse item);

    @NonNull
    public static SmallCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component from DataBindingUtil and delegates to the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SmallCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The data binding runtime picks the concrete subclass for tml_small_card; attachToRoot
        // has the usual LayoutInflater meaning.
        return ViewDataBinding.inflateInternal(inflater, R.layout.tml_small_card, root, attachToRoot, component);
    }

    @NonNull
    public final CardTextBinding actionButton;
    @NonNull
    public final View footerDivider;
    @NonNull
    public final TmlTextviewBinding footerText;
    @NonNull
    public final ProgressBar progress;
}
