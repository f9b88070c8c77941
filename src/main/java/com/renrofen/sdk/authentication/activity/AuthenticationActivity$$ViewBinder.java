/*
 * Binds the activity's toolbar field for ButterKnife: bind looks up the required view with id
 * R.id.toolbar through the finder, casts it and stores it on the target, while unbind clears the
 * field. Both lookup steps go through static wrappers that log the call, check
 * DexBridge.isSDKEnabled("butterknife"), and time the real Finder call with StartTimeStats.
 */
package com.renrofen.sdk.authentication.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.renrofen.textme3.R;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AuthenticationActivity$$ViewBinder<T extends AuthenticationActivity>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {

		// findRequiredView runs first and its result feeds castView; the description text is
		// passed so the finder can name the field it was looking for.
		target.toolbar =								(Toolbar)
					finderCastView(finder, (View)
					finderFindRequiredView(finder, source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
	}

	@Override
	public void unbind(T target) {
		// Clearing the field leaves the target holding no reference to the view after unbind.
		target.toolbar = null;
	}
    public static Object finderCastView(ButterKnife.Finder finder, View view, int i, String str) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        // When the butterknife SDK is reported disabled, the finder is skipped and the object
        // DexBridge.generateEmptyObject builds for the Toolbar type is returned instead.
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return (Toolbar)DexBridge.generateEmptyObject("Landroid/support/v7/widget/Toolbar;");
        }
        StartTimeStats.getInstance().startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        Object castView = finder.castView(view, i, str);
        StartTimeStats.getInstance().stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
        return castView;
    }

    public static Object finderFindRequiredView(ButterKnife.Finder finder, Object obj, int i, String str) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        // Same gate as in finderCastView, here yielding a generated View instead of searching
        // source.
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return (View)DexBridge.generateEmptyObject("Landroid/view/View;");
        }
        StartTimeStats.getInstance().startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        Object findRequiredView = finder.findRequiredView(obj, i, str);
        StartTimeStats.getInstance().stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
        return findRequiredView;
    }
}
