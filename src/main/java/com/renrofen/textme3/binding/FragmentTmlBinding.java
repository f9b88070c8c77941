/*
 * Holds direct references to the views of the fragment_tml layout that other code uses, plus the
 * three nested bindings brought in by include tags and the TMLViewModel they display. A subclass
 * maps the inflated view tree and passes each view to the constructor. The constructor stores each
 * view in a final field and registers the nested bindings as children. The static inflate methods
 * create the layout detached from any parent and return the concrete binding the data binding
 * library picks for it. Callers then set the view model, and the subclass pushes its values into
 * the views on the next rebind.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.renrofen.textme3.R;
import com.renrofen.textme3.api.tml.viewmodel.TMLViewModel;

public abstract class FragmentTmlBinding extends ViewDataBinding {
    @NonNull
    public final  android.support.design.widget.AppBarLayout appBarLayout;
    @NonNull
    public final  android.support.design.widget.CollapsingToolbarLayout collapsingToolbarLayout;
    @NonNull
    public final  android.support.design.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    public final  com.renrofen.textme3.binding.TmlFabBinding fabLayout;
    @NonNull
    public final  android.widget.RelativeLayout footerBackground;
    @NonNull
    public final  android.widget.Button footerButton;
    @NonNull
    public final  android.support.v7.widget.CardView footerButtonContainer;
    @NonNull
    public final  android.widget.LinearLayout footerContainer;
    @NonNull
    public final  com.renrofen.textme3.binding.ContactBaseBinding header;
    @NonNull
    public final  android.support.constraint.ConstraintLayout loaderLayout;
    @NonNull
    public final  com.eyalbira.loadingdots.LoadingDots loadingDots;
    @NonNull
    public final  android.widget.TextView loadingText;
    @NonNull
    public final  android.widget.ProgressBar progressBar;
    @NonNull
    public final  android.support.v7.widget.RecyclerView recyclerView;
    @NonNull
    public final  com.renrofen.textme3.binding.TmlBaseBinding footerLayout;
    @NonNull
    public final  android.support.v7.widget.Toolbar toolbar;
    @NonNull
    public final  android.webkit.WebView webview;
    @NonNull
    public final  android.support.constraint.ConstraintLayout webviewContainer;
    /**
     * Last model given to setViewModel, written by the subclass. It may be null, in which case the
     * subclass binds default values, such as a hidden FAB and loader.
     */
    protected TMLViewModel mViewModel;

    protected FragmentTmlBinding(Object bindingComponent, View root, int localFieldCount
        , android.support.design.widget.AppBarLayout appBarLayout
        , android.support.design.widget.CollapsingToolbarLayout collapsingToolbarLayout
        , android.support.design.widget.CoordinatorLayout coordinatorLayout
        , TmlFabBinding fabLayout
        , android.widget.RelativeLayout footerBackground
        , android.widget.Button footerButton
        , android.support.v7.widget.CardView footerButtonContainer
        , android.widget.LinearLayout footerContainer
        , ContactBaseBinding header
        , android.support.constraint.ConstraintLayout loaderLayout
        , com.eyalbira.loadingdots.LoadingDots loadingDots
        , android.widget.TextView loadingText
        , android.widget.ProgressBar progressBar
        , android.support.v7.widget.RecyclerView recyclerView
        , TmlBaseBinding footerLayout
        , android.support.v7.widget.Toolbar toolbar
        , android.webkit.WebView webview
        , android.support.constraint.ConstraintLayout webviewContainer
    ) {
        // The superclass creates localFieldCount listener slots, one per observable the subclass
        // can watch, before any field here is assigned.
        super(bindingComponent, root, localFieldCount);
        this.appBarLayout = appBarLayout;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.fabLayout = fabLayout;
        // Marking the included binding as contained makes its rebind requests go through this
        // binding instead of being scheduled on their own. The same step follows header and
        // footerLayout.
        setContainedBinding(this.fabLayout);
        this.footerBackground = footerBackground;
        this.footerButton = footerButton;
        this.footerButtonContainer = footerButtonContainer;
        this.footerContainer = footerContainer;
        this.header = header;
        setContainedBinding(this.header);
        this.loaderLayout = loaderLayout;
        this.loadingDots = loadingDots;
        this.loadingText = loadingText;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.footerLayout = footerLayout;
        setContainedBinding(this.footerLayout);
        this.toolbar = toolbar;
        this.webview = webview;
        this.webviewContainer = webviewContainer;
    }
    /**
     * Implementations store the model, mark it dirty and request a rebind. Null is accepted.
     */
    public abstract void setViewModel(@Nullable TMLViewModel viewModel);

    @Nullable
    public TMLViewModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static FragmentTmlBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTmlBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Uses a null parent with attachToRoot false, so the caller must attach the returned root
        // view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tml, null, false, bindingComponent);
    }
}
