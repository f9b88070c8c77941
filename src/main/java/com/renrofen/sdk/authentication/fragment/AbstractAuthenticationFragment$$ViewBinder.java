/*
 * Fills the fragment's username and password fields from its layout, and clears them again. Each
 * field is found with findRequiredView, and that result goes through castView. Both calls go
 * through wrappers that log the call, skip it when ButterKnife is reported disabled, and time it
 * otherwise. bind must run before the fragment reads the fields, and unbind sets them back to
 * null.
 */
package com.renrofen.sdk.authentication.fragment;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

public class AbstractAuthenticationFragment$$ViewBinder<T extends AbstractAuthenticationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The lookup must run first because the view it returns is the input to the cast. The id and
    // field description are passed to both calls, so a failure names the field.
    target.mEditTextUsernameOrEmail = (TextInputEditText) safedkFinderCastView(finder, (View) safedkFinderFindRequiredView(finder, source, R.id.editTextUserName, "field 'mEditTextUsernameOrEmail'"), R.id.editTextUserName, "field 'mEditTextUsernameOrEmail'");
    target.mEditTextPassword = (TextInputEditText) safedkFinderCastView(finder, (View) safedkFinderFindRequiredView(finder, source, R.id.editTextPassword, "field 'mEditTextPassword'"), R.id.editTextPassword, "field 'mEditTextPassword'");
  }

  /**
   * Drops the references set in bind, so both fields stay null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mEditTextUsernameOrEmail = null;
    target.mEditTextPassword = null;
  }

  // Finder.castView through SafeDK; returns an empty object when ButterKnife is disabled.
  public static Object safedkFinderCastView(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // When disabled, a generated empty TextInputEditText is returned, so bind assigns that object
    // rather than a view from the layout.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (TextInputEditText) DexBridge.generateEmptyObject("Landroid/support/design/widget/TextInputEditText;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    // Timing surrounds only the real call, while the debug log line above runs even when the call
    // is skipped.
    instance.startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  // Finder.findRequiredView through SafeDK; returns an empty view when ButterKnife is disabled.
  public static Object safedkFinderFindRequiredView(ButterKnife.Finder finder, Object source, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    Object result = finder.findRequiredView(source, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }
}
