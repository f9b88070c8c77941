/*
 * Binds the store tab container's toolbar, pager and tab strip to the fragment's fields, after the
 * parent binder has bound its own fields, and clears them again on unbind. Each lookup goes
 * through a static wrapper that logs the call and checks with DexBridge whether the ButterKnife
 * SDK is enabled. If it is enabled, the wrapper times the real Finder call between StartTimeStats
 * startMeasure and stopMeasure. If it is disabled, the wrapper returns an empty placeholder object
 * and ButterKnife is never called.
 */
package com.renrofen.textme3.store.newstore;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.store.StoreFragment$$ViewBinder;

public class NewStoreTabContainerFragment$$ViewBinder<T extends NewStoreTabContainerFragment> extends StoreFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The parent binder runs first, so fields declared on StoreFragment are bound before this
        // subclass assigns its own three views.
        super.bind(finder, target, source);

        View view;
        // Each field is bound in two steps, a required lookup and then a typed cast. The quoted
        // string names the field in ButterKnife's error message when the view is missing or has
        // the wrong type.
        view = (View) safedkFindRequiredView(finder, source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) safedkCastToolbar(finder, view, R.id.toolbar, "field 'toolbar'");
        view = (View) safedkFindRequiredView(finder, source, com.renrofen.textme3.R.id.viewpager, "field 'viewPager'");
        target.viewPager = (ViewPager) safedkCastViewPager(finder, view, com.renrofen.textme3.R.id.viewpager, "field 'viewPager'");
        view = (View) safedkFindRequiredView(finder, source, com.renrofen.textme3.R.id.tabs, "field 'tabLayout'");
        target.tabLayout = (TabLayout) safedkCastTabLayout(finder, view, com.renrofen.textme3.R.id.tabs, "field 'tabLayout'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Nulling the three fields drops this fragment's references to views from the torn-down
        // layout. The parent has already cleared its own fields.
        target.toolbar = null;
        target.viewPager = null;
        target.tabLayout = null;
    }

    /**
     * Wraps Finder.castView for the ViewPager. When the SDK is disabled it returns a
     * DexBridge-generated empty ViewPager and ignores the passed view entirely.
     */
    public static Object safedkCastViewPager(ButterKnife.Finder obj, View view, int i, String str) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return (ViewPager) DexBridge.generateEmptyObject("Landroid/support/v4/view/ViewPager;");
        }
        StartTimeStats.getInstance().startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        Object castView = obj.castView(view, i, str);
        StartTimeStats.getInstance().stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        return castView;
    }

    /**
     * Applies the same SDK gate and timing as the pager cast, but the placeholder is an empty
     * Toolbar.
     */
    public static Object safedkCastToolbar(ButterKnife.Finder obj, View view, int i, String str) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return (Toolbar) DexBridge.generateEmptyObject("Landroid/support/v7/widget/Toolbar;");
        }
        StartTimeStats.getInstance().startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        Object castView = obj.castView(view, i, str);
        StartTimeStats.getInstance().stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        return castView;
    }

    /**
     * Applies the same SDK gate and timing as the pager cast, but the placeholder is an empty
     * TabLayout.
     */
    public static Object safedkCastTabLayout(ButterKnife.Finder obj, View view, int i, String str) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return (TabLayout) DexBridge.generateEmptyObject("Landroid/support/design/widget/TabLayout;");
        }
        StartTimeStats.getInstance().startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        Object castView = obj.castView(view, i, str);
        StartTimeStats.getInstance().stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        return castView;
    }

    /**
     * Wraps Finder.findRequiredView. When the SDK is disabled it returns a plain empty View, and
     * the cast wrappers then replace that with their own typed placeholder.
     */
    public static Object safedkFindRequiredView(ButterKnife.Finder obj, Object obj2, int i, String str) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
        }
        StartTimeStats.getInstance().startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        Object findRequiredView = obj.findRequiredView(obj2, i, str);
        StartTimeStats.getInstance().stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        return findRequiredView;
    }
}
