/*
 * Binds the toolbar view into a CountryListFragment and clears it on unbind. bind looks the view
 * up by id and then casts it, each step through a static helper that logs the call. If ButterKnife
 * is reported disabled, the helper returns an empty placeholder object from DexBridge instead of
 * calling the finder. Otherwise it times the finder call with StartTimeStats.
 */
package com.renrofen.sdk.impl.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class CountryListFragment$$ViewBinder<T extends CountryListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        View view;

        // The description is handed to the finder so a missing view can be named in its error.
        view = (View) measuredFindRequiredView(finder, source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) measuredCastView(finder, view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind(T target) {

        // Drops the reference so the fragment no longer holds the view after unbind.
        target.toolbar = null;
    }

    // Casts the view through SafeDK's measured ButterKnife call
    public static Object measuredCastView(ButterKnife.Finder finder, View view, int id, String description) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        // When disabled the placeholder is always a Toolbar, whatever view or id is passed, which
        // fits the single caller in bind.
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return (Toolbar) DexBridge.generateEmptyObject("Landroid/support/v7/widget/Toolbar;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("butterknife",
                "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        Object result = finder.castView(view, id, description);
        instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        return result;
    }

    // Finds the view through SafeDK's measured ButterKnife call
    public static Object measuredFindRequiredView(ButterKnife.Finder finder, Object source, int id, String description) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        // When disabled a bare View placeholder is returned and the finder is never consulted.
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
        }
        // Measurement starts just before and stops just after the finder call; an exception from
        // the finder skips stopMeasure.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("butterknife",
                "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        Object result = finder.findRequiredView(source, id, description);
        instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        return result;
    }
}
