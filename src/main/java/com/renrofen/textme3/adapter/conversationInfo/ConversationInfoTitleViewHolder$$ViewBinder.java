/*
 * Binds the title TextView of a header row into its holder and clears it on unbind. bind runs a
 * required lookup and then a typed cast, each through a static helper. The helper logs the call,
 * returns a placeholder while the butterknife SDK is disabled, and otherwise times the ButterKnife
 * Finder call. The holder's own constructor reaches this bind through ButterKnife.bind.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

public class ConversationInfoTitleViewHolder$$ViewBinder<T extends ConversationInfoTitleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This lookup runs only when bindViews in the holder found the SDK enabled. The helper then
    // checks enablement again before calling the Finder.
    view = (View) findRequiredView(finder, source, R.id.title, "field 'title'");
    target.title = (TextView) castTextView(finder, view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    // After unbind, title is null until bind runs again.
    target.title = null;
  }

  // Casts through the Finder only while the butterknife SDK is enabled, timing the call; otherwise returns an empty TextView.
  public static Object castTextView(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // The check is repeated here even though bindViews has already checked, because these helpers
    // are static and can be reached by other paths.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (TextView) DexBridge.generateEmptyObject("Landroid/widget/TextView;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // castView raises an error naming the field if the found view is not a TextView, and that
    // error stops bind.
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  // Looks the view up only while the butterknife SDK is enabled, timing the call; otherwise returns an empty View.
  public static Object findRequiredView(ButterKnife.Finder finder, Object source, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    // When disabled, the helper returns a View placeholder, and bind then passes it to
    // castTextView, whose own check also returns a placeholder.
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
