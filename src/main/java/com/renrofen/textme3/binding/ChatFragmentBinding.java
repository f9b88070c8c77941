/*
 * Declares the chat screen's typed view references and its ChatViewModel variable, and offers
 * static inflate helpers for R.layout.fragment_chat. A subclass resolves every view and passes it
 * by position to the protected constructor, which stores each one in a final public field. The
 * subclass must also implement setViewModel. inflate obtains the binding through
 * ViewDataBinding.inflateInternal and casts the result to this type.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.constraint.Guideline;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eyalbira.loadingdots.LoadingDots;
import com.renrofen.sdk.widget.chip.ChipsInput;
import com.renrofen.sdk.widget.list.adapter.scroll.ContactsSectionIndicator;
import com.renrofen.textme.ads.TMMoPubView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.chat.viewmodel.ChatViewModel;
import com.renrofen.textme3.widget.ComposerSelectorSmartphone;
import com.renrofen.textme3.widget.NonNativeBanner320x50View;
import com.renrofen.textme3.widget.SlidingUpPanelLayout;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public abstract class ChatFragmentBinding extends ViewDataBinding {

    // variables
    protected ChatViewModel mViewModel;

    // views
    @NonNull
    public final View aboveShadow;

    @NonNull
    public final View aboveTopAdShadow;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final FrameLayout bottomAdAlt;

    /**
     * This is not the root view. ChatFragmentBindingImpl fills it from slot 1, keeps the root in
     * its own private field, and clears this view's tag after mapping.
     */
    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final ChipsInput chipsInput;

    @NonNull
    public final ComposerSelectorSmartphone composerSelectorSmartphone;

    @NonNull
    public final View composerShadow;

    @NonNull
    public final LinearLayout ctaContainer;

    @NonNull
    public final View emptyViewToShrink;

    @NonNull
    public final VerticalRecyclerViewFastScroller fastScroller;

    /**
     * groupComposer, groupFastScroller and groupRecipientView are ConstraintLayout Groups. Setting
     * the visibility of one applies it to every view that group references.
     */
    @NonNull
    public final Group groupComposer;

    @NonNull
    public final Group groupFastScroller;

    @NonNull
    public final Group groupRecipientView;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final TMMoPubView keyboardAdView;

    @NonNull
    public final TabLayout layoutTabs;

    /**
     * ChatFragmentBindingImpl sets this layout's visibility from the view model's loading flag on
     * every pass where one of its dirty bits is set.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * The Impl passes the same loading boolean to BindingAdapters.setLoading for this view, so it
     * stays in step with contentLayout.
     */
    @NonNull
    public final LoadingDots loadingDots;

    @NonNull
    public final TextView loadingText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Guideline rvGuideLine;

    @NonNull
    public final ContactsSectionIndicator sectionTitleIndicator;

    @NonNull
    public final Guideline slidePanelGuideLine;

    @NonNull
    public final SlidingUpPanelLayout slidingUpPanelLayout;

    @NonNull
    public final TextView toLabel;

    @NonNull
    public final ImageView toggleKeyboard;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout topAdContainer;

    @NonNull
    public final NonNativeBanner320x50View topNonnativeBanner;

    @NonNull
    public final View view2;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Views are assigned purely by position, and many share a type: four plain Views, three
     * Guidelines, three Groups, two ConstraintLayouts, two LinearLayouts and two TextViews. A
     * swapped argument would still compile but bind the wrong view. _localFieldCount is handed to
     * ViewDataBinding; the Impl passes 1 for its single observable.
     */
    protected ChatFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View aboveShadow
        , View aboveTopAdShadow
        , Barrier barrier
        , FrameLayout bottomAdAlt
        , ConstraintLayout mainLayout
        , ChipsInput chipsInput
        , ComposerSelectorSmartphone composerSelectorSmartphone
        , View composerShadow
        , LinearLayout ctaContainer
        , View emptyViewToShrink
        , VerticalRecyclerViewFastScroller fastScroller
        , Group groupComposer
        , Group groupFastScroller
        , Group groupRecipientView
        , Guideline guideline
        , TMMoPubView keyboardAdView
        , TabLayout layoutTabs
        , ConstraintLayout contentLayout
        , LoadingDots loadingDots
        , TextView loadingText
        , RecyclerView recyclerView
        , Guideline rvGuideLine
        , ContactsSectionIndicator sectionTitleIndicator
        , Guideline slidePanelGuideLine
        , SlidingUpPanelLayout slidingUpPanelLayout
        , TextView toLabel
        , ImageView toggleKeyboard
        , Toolbar toolbar
        , LinearLayout topAdContainer
        , NonNativeBanner320x50View topNonnativeBanner
        , View view2
        , ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aboveShadow = aboveShadow;
        this.aboveTopAdShadow = aboveTopAdShadow;
        this.barrier = barrier;
        this.bottomAdAlt = bottomAdAlt;
        this.mainLayout = mainLayout;
        this.chipsInput = chipsInput;
        this.composerSelectorSmartphone = composerSelectorSmartphone;
        this.composerShadow = composerShadow;
        this.ctaContainer = ctaContainer;
        this.emptyViewToShrink = emptyViewToShrink;
        this.fastScroller = fastScroller;
        this.groupComposer = groupComposer;
        this.groupFastScroller = groupFastScroller;
        this.groupRecipientView = groupRecipientView;
        this.guideline = guideline;
        this.keyboardAdView = keyboardAdView;
        this.layoutTabs = layoutTabs;
        this.contentLayout = contentLayout;
        this.loadingDots = loadingDots;
        this.loadingText = loadingText;
        this.recyclerView = recyclerView;
        this.rvGuideLine = rvGuideLine;
        this.sectionTitleIndicator = sectionTitleIndicator;
        this.slidePanelGuideLine = slidePanelGuideLine;
        this.slidingUpPanelLayout = slidingUpPanelLayout;
        this.toLabel = toLabel;
        this.toggleKeyboard = toggleKeyboard;
        this.toolbar = toolbar;
        this.topAdContainer = topAdContainer;
        this.topNonnativeBanner = topNonnativeBanner;
        this.view2 = view2;
        this.viewPager = viewPager;
    }
    /**
     * The Impl stores the model, sets dirty bit 0x2, notifies property 29 and requests a rebind.
     * Null is accepted and makes the loading flag read as false.
     */
    public abstract void setViewModel(@Nullable ChatViewModel viewModel);

    /**
     * Delegates to the overload below, using the default binding component from DataBindingUtil.
     */
    @NonNull
    public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates fragment_chat with a null parent and attach set to false, so the caller must place
     * the returned root view itself. The cast expects the binding created for this layout to be a
     * ChatFragmentBinding.
     */
    @Deprecated
    @NonNull
    public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ChatFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_chat, null, false, bindingComponent);
    }
}
