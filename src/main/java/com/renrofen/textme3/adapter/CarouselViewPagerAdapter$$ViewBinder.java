/*
 * Binds the two carousel image layers of a CarouselViewPagerAdapter to views found by id in a
 * ButterKnife source, and clears them again on unbind. For each field, bind first looks the view
 * up as required and then casts it to ImageView. Both steps go through static helpers that time
 * the ButterKnife call with SafeDK and skip it when ButterKnife is disabled.
 */
package com.renrofen.textme3.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

public class CarouselViewPagerAdapter$$ViewBinder<T extends CarouselViewPagerAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field gets a required lookup and then a cast. The quoted field description is what
    // ButterKnife uses to name the field in its error when the view is missing or has the wrong
    // type.
    view = (View) safedkFindRequiredView(finder, source, R.id.carousel_image_layer1, "field 'carouselImageLayer1'");
    target.carouselImageLayer1 = (ImageView) safedkCastView(finder, view, R.id.carousel_image_layer1, "field 'carouselImageLayer1'");
    view = (View) safedkFindRequiredView(finder, source, R.id.carousel_image_layer2, "field 'carouselImageLayer2'");
    target.carouselImageLayer2 = (ImageView) safedkCastView(finder, view, R.id.carousel_image_layer2, "field 'carouselImageLayer2'");
  }

  @Override public void unbind(T target) {
    // Clearing both fields drops the target's references to the slide's views.
    target.carouselImageLayer1 = null;
    target.carouselImageLayer2 = null;
  }

  // Calls Finder.castView through SafeDK's tracking; returns an empty ImageView when the SDK is disabled.
  public static Object safedkCastView(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    if (!DexBridge.isSDKEnabled("butterknife")) {
      // When ButterKnife is disabled, the object that DexBridge generates is cast to ImageView
      // here, so the ImageView cast in bind still holds.
      return (ImageView) DexBridge.generateEmptyObject("Landroid/widget/ImageView;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  // Calls Finder.findRequiredView through SafeDK's tracking; returns an empty View when the SDK is disabled.
  public static Object safedkFindRequiredView(ButterKnife.Finder finder, Object source, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    if (!DexBridge.isSDKEnabled("butterknife")) {
      // As in safedkCastView, the disabled path returns a DexBridge-generated object in place of a
      // lookup in the source.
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
