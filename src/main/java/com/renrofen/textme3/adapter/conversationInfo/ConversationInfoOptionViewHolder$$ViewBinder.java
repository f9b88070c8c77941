/*
 * Fills the four views of an option row (icon, name, detail and switch) into a holder and clears
 * them again. bind walks the fields in a fixed order and reuses one local view: each required
 * lookup feeds a typed cast. Every step passes through a static helper that logs the call. While
 * the butterknife SDK is disabled, the helper returns a placeholder of the field's type. Otherwise
 * it times the ButterKnife Finder call. The cast helpers differ only in the placeholder type they
 * request, and unbind releases all four fields.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

public class ConversationInfoOptionViewHolder$$ViewBinder<T extends ConversationInfoOptionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is overwritten for each field, so each cast must run right after its own
    // lookup and with the same id.
    view = (View) findRequiredView(finder, source, R.id.icon, "field 'icon'");
    // With the SDK disabled, both helpers skip the Finder, so icon receives the ImageView
    // placeholder rather than anything from the source.
    target.icon = (ImageView) castImageView(finder, view, R.id.icon, "field 'icon'");
    view = (View) findRequiredView(finder, source, R.id.option_name, "field 'optionName'");
    target.optionName = (TextView) castTextView(finder, view, R.id.option_name, "field 'optionName'");
    view = (View) findRequiredView(finder, source, R.id.option_detail, "field 'optionDetail'");
    target.optionDetail = (TextView) castTextView(finder, view, R.id.option_detail, "field 'optionDetail'");
    view = (View) findRequiredView(finder, source, R.id.option_switch, "field 'optionSwitch'");
    target.optionSwitch = (Switch) castSwitch(finder, view, R.id.option_switch, "field 'optionSwitch'");
  }

  @Override public void unbind(T target) {
    // Every field set in bind is cleared here. A field added to bind without a matching line here
    // would keep its view after unbind.
    target.icon = null;
    target.optionName = null;
    target.optionDetail = null;
    target.optionSwitch = null;
  }

  // Casts through the Finder only while the butterknife SDK is enabled, timing the call; otherwise returns an empty Switch.
  public static Object castSwitch(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // Enablement is read again on every helper call rather than once per bind.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      // The placeholder is cast to Switch inside this helper, so a placeholder of another type
      // would throw ClassCastException here rather than in bind.
      return (Switch) DexBridge.generateEmptyObject("Landroid/widget/Switch;");
    }
    // stopMeasure receives the same descriptor string that startMeasure got, without the SDK name.
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // The Finder performs the real type check. Its result comes back as Object, and bind casts it
    // again to the field's type.
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  // Casts through the Finder only while the butterknife SDK is enabled, timing the call; otherwise returns an empty TextView.
  public static Object castTextView(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // The disabled path differs from castSwitch only in requesting a TextView placeholder;
    // optionName and optionDetail share this helper.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (TextView) DexBridge.generateEmptyObject("Landroid/widget/TextView;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  // Casts through the Finder only while the butterknife SDK is enabled, timing the call; otherwise returns an empty ImageView.
  public static Object castImageView(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // The disabled path requests an ImageView placeholder, which matches the icon field's declared
    // type.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (ImageView) DexBridge.generateEmptyObject("Landroid/widget/ImageView;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  // Looks the view up only while the butterknife SDK is enabled, timing the call; otherwise returns an empty View.
  public static Object findRequiredView(ButterKnife.Finder finder, Object source, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    // Unlike the cast helpers, this helper takes the source object rather than a view, because it
    // searches the source by id instead of converting a view it already has.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    // The lookup is required: when the id is absent, ButterKnife throws an error whose message
    // includes the who text, and the error propagates out of bind.
    Object result = finder.findRequiredView(source, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }
}
