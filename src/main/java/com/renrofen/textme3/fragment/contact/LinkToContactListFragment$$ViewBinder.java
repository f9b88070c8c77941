/*
 * Extends the base contact list binder so that binding a LinkToContactListFragment also fills its
 * toolbar field, and unbinding clears it after the base fields are released. The view lookup and
 * the cast go through two static wrappers. Each wrapper logs the call and runs the ButterKnife
 * finder only when DexBridge reports the butterknife SDK enabled, timing that call with
 * StartTimeStats. Otherwise it returns a placeholder object from DexBridge.
 */
package com.renrofen.textme3.fragment.contact;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class LinkToContactListFragment$$ViewBinder<T extends com.renrofen.textme3.fragment.contact.LinkToContactListFragment> extends com.renrofen.sdk.impl.fragment.contact.BaseContactListFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The base binder runs first, so the base fields are bound before the toolbar; the view found
    // here is then cast in a separate step.
    view = (View) findRequiredViewIfEnabled(finder, source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) castViewIfEnabled(finder, view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
  }

	/**
	 * Returns the finder's cast view when the butterknife SDK is enabled, with timing around the
	 * call; otherwise it returns a placeholder built by DexBridge for the Toolbar type.
	 */
	public static Object castViewIfEnabled(ButterKnife.Finder instance, View view, int i, String str) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        if (DexBridge.isSDKEnabled("butterknife")) {
            StartTimeStats.getInstance().startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
            Object castView = instance.castView(view, i, str);
            StartTimeStats.getInstance().stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
            return castView;
        }
        return (Toolbar) DexBridge.generateEmptyObject("Landroid/support/v7/widget/Toolbar;");
    }


	public static Object findRequiredViewIfEnabled(ButterKnife.Finder instance, Object obj, int i, String str) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        if (DexBridge.isSDKEnabled("butterknife")) {
            StartTimeStats.getInstance().startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
            Object findRequiredView = instance.findRequiredView(obj, i, str);
            StartTimeStats.getInstance().stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
            return findRequiredView;
        }
        return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
    }

}
