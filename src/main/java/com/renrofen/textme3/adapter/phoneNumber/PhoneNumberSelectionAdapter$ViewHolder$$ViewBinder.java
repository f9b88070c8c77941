/*
 * Binds the four views of PhoneNumberSelectionAdapter.ViewHolder by resource id and clears them
 * again on unbind. Each lookup goes through a static helper that logs the call. When DexBridge
 * reports butterknife disabled, the helper returns a generated empty object of the expected type.
 * Otherwise it times the ButterKnife.Finder call with StartTimeStats between startMeasure and
 * stopMeasure. bind runs a find and then a cast for each field, in the order global_layout, label,
 * flag, checkbox.
 */
package com.renrofen.textme3.adapter.phoneNumber;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

public class PhoneNumberSelectionAdapter$ViewHolder$$ViewBinder<T extends PhoneNumberSelectionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each field takes two steps: findRequiredView locates the view in source, and a cast helper
    // checks it against the field's type. The quoted string names the field for the library's
    // error message.
    View view;
    view = (View) findRequiredView(finder, source, R.id.global_layout, "field 'mItemGlobalLayout'");
    target.mItemGlobalLayout = (RelativeLayout) castRelativeLayout(finder, view, R.id.global_layout, "field 'mItemGlobalLayout'");
    view = (View) findRequiredView(finder, source, R.id.label, "field 'mLabelTextView'");
    target.mLabelTextView = (TextView) castTextView(finder, view, R.id.label, "field 'mLabelTextView'");
    view = (View) findRequiredView(finder, source, R.id.flag, "field 'mIconImageView'");
    target.mIconImageView = (ImageView) castImageView(finder, view, R.id.flag, "field 'mIconImageView'");
    view = (View) findRequiredView(finder, source, R.id.checkbox, "field 'mCheckImageView'");
    target.mCheckImageView = (ImageView) castImageView(finder, view, R.id.checkbox, "field 'mCheckImageView'");
  }

  @Override
  public void unbind(T target) {
    // Drops the view references so the holder no longer keeps them.
    target.mItemGlobalLayout = null;
    target.mLabelTextView = null;
    target.mIconImageView = null;
    target.mCheckImageView = null;
  }

  // Measured view lookups; an empty object is returned when the binding library is disabled.

  public static Object castRelativeLayout(ButterKnife.Finder finder, View view, int id, String who) {
    // Logged on every call, whether the library is enabled or not.
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // When disabled, the finder is never called and the generated object is returned in place of
    // its result.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (RelativeLayout) DexBridge.generateEmptyObject("Landroid/widget/RelativeLayout;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    // The same descriptor string goes to startMeasure and stopMeasure. If castView throws,
    // stopMeasure is not reached.
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  public static Object castTextView(ButterKnife.Finder finder, View view, int id, String who) {
    // Same steps as castRelativeLayout, with a TextView as the disabled result.
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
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

  public static Object castImageView(ButterKnife.Finder finder, View view, int id, String who) {
    // Same steps again, with an ImageView as the disabled result; bind uses this helper for both
    // flag and checkbox.
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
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

  public static Object findRequiredView(ButterKnife.Finder finder, Object source, int id, String who) {
    // Calls finder.findRequiredView with the source object rather than a view. When disabled, it
    // returns a generated View, which bind then passes to a cast helper.
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    // ButterKnife's findRequiredView throws when source has no view with this id.
    Object result = finder.findRequiredView(source, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }
}
