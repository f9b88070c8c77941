/*
 * Declares typed handles for every view in the call-forward fragment layout, plus two variables
 * that a concrete subclass binds into it. The static inflate methods inflate
 * R.layout.fragment_call_forward through the data-binding runtime. The runtime builds a concrete
 * subclass, which passes each located view into the protected constructor. Callers then supply a
 * CallForwardModel and a CallForwardViewModel through the abstract setters before bindings run.
 * The status section is an included layout with its own BigListBinding, which the constructor
 * attaches as a contained binding so that it rebinds under this one.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renrofen.sdk.widget.NumpadLayout;
import com.renrofen.sdk.widget.PhoneComposerTextView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.callforward.model.CallForwardModel;
import com.renrofen.textme3.callforward.viewmodel.CallForwardViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every view field is final and set exactly once, in the constructor. The two model fields are
 * protected and are never assigned in this class, so only a subclass implementing the setters can
 * store the bound values.
 */
public abstract class CallForwardFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Button callForwardButton;
    @NonNull
    public final CardView primaryCard;
    @NonNull
    public final CardView secondaryCard;
    @NonNull
    public final ImageButton primaryImageButton;
    @NonNull
    public final CircleImageView avatarImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageButton secondaryImageButton;
    @NonNull
    public final CircleImageView secondaryAvatarImage;
    @NonNull
    public final View firstDivider;
    @NonNull
    public final View secondDivider;
    @NonNull
    public final View thirdDivider;
    @NonNull
    public final CardView headerCard;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final TextView headerSubtitleText;
    @NonNull
    public final RelativeLayout numpadContainer;
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final ImageView iconImage;
    /**
     * This handle is the binding of an included layout rather than a view, so it carries its own
     * bindings and dirty state.
     */
    @NonNull
    public final BigListBinding statusBinding;
    @NonNull
    public final NumpadLayout numpad;
    @NonNull
    public final PhoneComposerTextView composerText;
    @NonNull
    public final Switch forwardSwitch;
    @NonNull
    public final TextView labelOneText;
    @NonNull
    public final TextView labelTwoText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final View toolbarLayout;
    protected CallForwardModel callForwardModel;
    protected CallForwardViewModel callForwardViewModel;

    /**
     * Receives views already located in the inflated layout. localFieldCount goes to the base
     * class to size its table of observed fields.
     */
    protected CallForwardFragmentBinding(Object bindingComponent, View root, int localFieldCount
            , Button callForwardButton
            , CardView primaryCard
            , CardView secondaryCard
            , ImageButton primaryImageButton
            , CircleImageView avatarImage
            , TextView titleText
            , TextView subtitleText
            , ImageButton secondaryImageButton
            , CircleImageView secondaryAvatarImage
            , View firstDivider
            , View secondDivider
            , View thirdDivider
            , CardView headerCard
            , TextView headerText
            , TextView headerSubtitleText
            , RelativeLayout numpadContainer
            , ImageView backgroundImage
            , ImageView iconImage
            , BigListBinding statusBinding
            , NumpadLayout numpad
            , PhoneComposerTextView composerText
            , Switch forwardSwitch
            , TextView labelOneText
            , TextView labelTwoText
            , TextView descriptionText
            , TextView hintText
            , TextView infoText
            , TextView errorText
            , TextView footerText
            , View toolbarLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.callForwardButton = callForwardButton;
        this.primaryCard = primaryCard;
        this.secondaryCard = secondaryCard;
        this.primaryImageButton = primaryImageButton;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.secondaryImageButton = secondaryImageButton;
        this.secondaryAvatarImage = secondaryAvatarImage;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.thirdDivider = thirdDivider;
        this.headerCard = headerCard;
        this.headerText = headerText;
        this.headerSubtitleText = headerSubtitleText;
        this.numpadContainer = numpadContainer;
        this.backgroundImage = backgroundImage;
        this.iconImage = iconImage;
        this.statusBinding = statusBinding;
        // Makes this binding the container of the included status binding, so rebind requests
        // raised by the status binding are routed through this one instead of being scheduled on
        // their own.
        setContainedBinding(this.statusBinding);
        this.numpad = numpad;
        this.composerText = composerText;
        this.forwardSwitch = forwardSwitch;
        this.labelOneText = labelOneText;
        this.labelTwoText = labelTwoText;
        this.descriptionText = descriptionText;
        this.hintText = hintText;
        this.infoText = infoText;
        this.errorText = errorText;
        this.footerText = footerText;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * Only the concrete subclass implements this setter, and null is accepted, as is the view
     * model below.
     */
    public abstract void setCallForwardModel(@Nullable CallForwardModel callForwardModel);

    public abstract void setCallForwardViewModel(@Nullable CallForwardViewModel callForwardViewModel);

    @NonNull
    public static CallForwardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CallForwardFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the returned root is detached and the
        // caller must add it to a view hierarchy. The cast assumes the runtime returns a subclass
        // of this type for this layout id.
        return (CallForwardFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_call_forward, null, false, bindingComponent);
    }
}
