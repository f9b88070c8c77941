/*
 * Binds three views of a TopupProductCardContentView to its fields and clears them again. Each
 * ButterKnife Finder call goes through a static wrapper that logs the call, checks
 * DexBridge.isSDKEnabled for butterknife, and either returns an empty object generated by
 * DexBridge or times the real Finder call with StartTimeStats.
 */
package com.renrofen.textme3.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

public class TopupProductCardContentView$$ViewBinder<T extends TopupProductCardContentView> implements ButterKnife.ViewBinder<T> {
  @Override
public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is set in two steps: find the required view by id, then cast it to the field's
    // type; the quoted field name is passed along so Finder errors can name the field.
    view = (View) findRequiredView(finder, source, R.id.localAmount, "field 'mLocalAmountView'");
    target.mLocalAmountView = (TopupProductValueView) castToValueView(finder, view, R.id.localAmount, "field 'mLocalAmountView'");
    view = (View) findRequiredView(finder, source, R.id.price, "field 'mPriceView'");
    target.mPriceView = (TextView) castToTextView(finder, view, R.id.price, "field 'mPriceView'");
    view = (View) findRequiredView(finder, source, R.id.promo_original_bundled_price, "field 'mOriginalBundledPrice'");
    target.mOriginalBundledPrice = (TextView) castToTextView(finder, view, R.id.promo_original_bundled_price, "field 'mOriginalBundledPrice'");
  }

  @Override
public void unbind(T target) {
    // Dropping the references lets the bound views be collected with their layout; bind must run
    // again before the fields are used.
    target.mLocalAmountView = null;
    target.mPriceView = null;
    target.mOriginalBundledPrice = null;
  }

  public static Object castToValueView(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // When the library is reported disabled, the Finder is never called and the result is an
    // object generated by DexBridge for the field's type.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (TopupProductValueView) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/widget/TopupProductValueView;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    // startMeasure and stopMeasure bracket only the Finder call, so the logging and the enabled
    // check are not timed.
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  public static Object castToTextView(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // Same pattern as castToValueView, with a generated TextView when the library is disabled.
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

  public static Object findRequiredView(ButterKnife.Finder finder, Object source, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    // Without the library, source is not searched at all and a generated View is returned.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    // As ButterKnife's required lookup, the Finder fails rather than returning null when the id is
    // absent from source.
    Object result = finder.findRequiredView(source, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }
}
