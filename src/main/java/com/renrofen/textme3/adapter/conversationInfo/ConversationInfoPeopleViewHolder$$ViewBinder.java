/*
 * Binds a contact row's name and username TextViews and its CircularImageView picture into a
 * holder, and clears them on unbind. For each field, bind runs a required lookup and then a typed
 * cast. Both steps go through static helpers that log the call. While the butterknife SDK is
 * disabled, the helpers return a placeholder instead of calling the ButterKnife Finder. Otherwise
 * they time the Finder call. The picture uses its own helper so that its placeholder has the
 * CircularImageView type, which the cast in bind expects.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.widget.CircularImageView;
import com.renrofen.textme3.R;

public class ConversationInfoPeopleViewHolder$$ViewBinder<T extends ConversationInfoPeopleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Name and username both use castTextView. Only the picture needs a separate helper because
    // its declared type differs.
    view = (View) findRequiredView(finder, source, R.id.contact_name, "field 'mContactNameTextView'");
    target.mContactNameTextView = (TextView) castTextView(finder, view, R.id.contact_name, "field 'mContactNameTextView'");
    view = (View) findRequiredView(finder, source, R.id.contact_username, "field 'mContactUsernameTextView'");
    target.mContactUsernameTextView = (TextView) castTextView(finder, view, R.id.contact_username, "field 'mContactUsernameTextView'");
    view = (View) findRequiredView(finder, source, R.id.contact_picture, "field 'mContactPictureImageView'");
    // If the view at contact_picture is not a CircularImageView, the Finder's castView throws, and
    // bind stops before this field is assigned.
    target.mContactPictureImageView = (CircularImageView) castCircularImageView(finder, view, R.id.contact_picture, "field 'mContactPictureImageView'");
  }

  /**
   * unbind clears the same three fields that bind set, leaving bindPerson with null views if it is
   * called afterwards.
   */
  @Override public void unbind(T target) {
    target.mContactNameTextView = null;
    target.mContactUsernameTextView = null;
    target.mContactPictureImageView = null;
  }

  // Casts through the Finder only while the butterknife SDK is enabled, timing the call; otherwise returns an empty CircularImageView.
  public static Object castCircularImageView(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // The placeholder's type descriptor names the app's widget class rather than an android.widget
    // type, because this field is not a platform view.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (CircularImageView) DexBridge.generateEmptyObject("Lcom/renrofen/sdk/widget/CircularImageView;");
    }
    // Timing wraps only the Finder call. A call that throws never reaches stopMeasure, and the
    // exception travels up to bind's caller.
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // The id and who values are passed through unchanged, so the Finder's error message points at
    // this field.
    Object result = finder.castView(view, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }

  // Casts through the Finder only while the butterknife SDK is enabled, timing the call; otherwise returns an empty TextView.
  public static Object castTextView(ButterKnife.Finder finder, View view, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->castView(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
    // The TextView placeholder path is shared by both text fields, so with the SDK disabled both
    // receive placeholders rather than layout views.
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

  // Looks the view up only while the butterknife SDK is enabled, timing the call; otherwise returns an empty View.
  public static Object findRequiredView(ButterKnife.Finder finder, Object source, int id, String who) {
    Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    // Every helper checks enablement on its own, so a lookup and its following cast each decide
    // separately whether to use the Finder.
    if (!DexBridge.isSDKEnabled("butterknife")) {
      return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("butterknife",
        "Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    // The lookup searches the source for the id and fails if nothing is found, with the quoted
    // field name in the error message.
    Object result = finder.findRequiredView(source, id, who);
    instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->findRequiredView(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
    return result;
  }
}
