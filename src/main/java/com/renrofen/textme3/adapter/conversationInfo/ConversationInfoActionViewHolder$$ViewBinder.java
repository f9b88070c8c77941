/*
 * Copies the action_name view of a layout into a holder's actionName field and clears it again.
 * bind takes the view in two steps, a required lookup and then a typed cast. Each step goes
 * through a static helper that logs the call and skips the ButterKnife Finder while the
 * butterknife SDK is disabled. Otherwise the helper times the Finder call between startMeasure and
 * stopMeasure. unbind drops the reference that bind set.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

public class ConversationInfoActionViewHolder$$ViewBinder<T extends ConversationInfoActionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The id and the quoted field name go to both steps, so an error raised by the Finder names
    // the field being bound.
    view = (View) findRequiredView(finder, source, R.id.action_name, "field 'actionName'");
    target.actionName = (TextView) castTextView(finder, view, R.id.action_name, "field 'actionName'");
  }

  @Override public void unbind(T target) {
    // Setting the field to null means the holder no longer holds the view after unbinding.
    target.actionName = null;
  }

  // Casts through the Finder only while the butterknife SDK is enabled, timing the call; otherwise returns an empty TextView.
  public static Object castTextView(ButterKnife.Finder finder, View view, int id, String who) {
    // Logging comes before the enablement check, so every call is logged whether or not the SDK is
    // enabled.
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (TextView) DexBridge.generateEmptyObject("Landroid/widget/TextView;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // An exception from the Finder, such as one for a view of the wrong type, propagates out of
    // bind.
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  // Looks the view up only while the butterknife SDK is enabled, timing the call; otherwise returns an empty View.
  public static Object findRequiredView(ButterKnife.Finder finder, Object source, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    Object result = finder.findRequiredView(source, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }
}
