/*
 * Fills each view field of AttachmentCameraFragment from the inflated layout and clears those
 * fields again. ButterKnife.bind in the fragment's onCreateView reaches bind with the fragment and
 * its root view, before any field is used. Each lookup is followed by a cast to the field's
 * declared type.
 */
package com.renrofen.textme3.fragment.attachment;

import android.view.View;

import butterknife.ButterKnife;

import com.renrofen.textme3.R;

public class AttachmentCameraFragment$$ViewBinder<T extends AttachmentCameraFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the string names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.permission_container, "field 'mPermissionContainer'");
    target.mPermissionContainer = finder.castView(view, R.id.permission_container, "field 'mPermissionContainer'");
    view = finder.findRequiredView(source, R.id.no_permission, "field 'mNoPermissionView'");
    target.mNoPermissionView = finder.castView(view, R.id.no_permission, "field 'mNoPermissionView'");
    view = finder.findRequiredView(source, R.id.permission_explanation, "field 'mPermissionExplanationTextView'");
    target.mPermissionExplanationTextView = finder.castView(view, R.id.permission_explanation, "field 'mPermissionExplanationTextView'");
    view = finder.findRequiredView(source, R.id.permission_settings, "field 'mPermissionSettingsTextView'");
    target.mPermissionSettingsTextView = finder.castView(view, R.id.permission_settings, "field 'mPermissionSettingsTextView'");
    // mFlashEffectView is declared as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.flashEffect, "field 'mFlashEffectView'");
    target.mFlashEffectView = view;
    view = finder.findRequiredView(source, R.id.switch_camera, "field 'mSwitchCameraButton'");
    target.mSwitchCameraButton = finder.castView(view, R.id.switch_camera, "field 'mSwitchCameraButton'");
    view = finder.findRequiredView(source, R.id.camera, "field 'cameraLayout'");
    target.cameraLayout = finder.castView(view, R.id.camera, "field 'cameraLayout'");
  }

  /**
   * Nulls the same seven fields that bind set, so the fragment holds no views from a discarded
   * layout.
   */
  @Override public void unbind(T target) {
    target.mPermissionContainer = null;
    target.mNoPermissionView = null;
    target.mPermissionExplanationTextView = null;
    target.mPermissionSettingsTextView = null;
    target.mFlashEffectView = null;
    target.mSwitchCameraButton = null;
    target.cameraLayout = null;
  }
}
