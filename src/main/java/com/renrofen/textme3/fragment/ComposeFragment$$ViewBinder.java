/*
 * Connects ComposeFragment's layout to its fields. bind looks up each required view by resource id
 * in the source through the Finder, casts it to the field's type and stores it on the target. For
 * the keyboard toggle and the call button it also attaches debounced click listeners that forward
 * taps to onToggleKeyBoardClicked and onCallButtonClicked. unbind sets the same thirteen fields
 * back to null, so the fragment keeps no view references once its view is gone.
 */
package com.renrofen.textme3.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renrofen.textme3.R;

public class ComposeFragment$$ViewBinder<T extends ComposeFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each pair of lines does one lookup and then one assignment. The quoted description names the
   * field (and handler, if any) so that a view missing from source, or of the wrong type, is
   * reported in terms of the fragment's members.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.recipients, "field 'mRecipientEditTextView'");
    target.mRecipientEditTextView = finder.castView(view, R.id.recipients, "field 'mRecipientEditTextView'");
    // One lookup feeds both the field and the click handler, so the description names both of
    // them.
    view = finder.findRequiredView(source, R.id.toggle_keyboard, "field 'mToggleKeyboardButton' and method 'onToggleKeyBoardClicked'");
    target.mToggleKeyboardButton = finder.castView(view, R.id.toggle_keyboard, "field 'mToggleKeyboardButton'");
    // DebouncingOnClickListener ignores a click that arrives before the previous click's reset has
    // run, so a rapid double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToggleKeyBoardClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.call_button, "field 'mCallButton' and method 'onCallButtonClicked'");
    target.mCallButton = finder.castView(view, R.id.call_button, "field 'mCallButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCallButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.header_container, "field 'mHeaderContainer'");
    // No cast is needed here because the field is declared as a plain View.
    target.mHeaderContainer = view;
    view = finder.findRequiredView(source, R.id.fast_scroller_section_title_indicator, "field 'mSectionTitleIndicator'");
    target.mSectionTitleIndicator = finder.castView(view, R.id.fast_scroller_section_title_indicator, "field 'mSectionTitleIndicator'");
    view = finder.findRequiredView(source, R.id.fast_scroller, "field 'mFastScroller'");
    target.mFastScroller = finder.castView(view, R.id.fast_scroller, "field 'mFastScroller'");
    view = finder.findRequiredView(source, R.id.progressContainer, "field 'mProgressContainer'");
    target.mProgressContainer = finder.castView(view, R.id.progressContainer, "field 'mProgressContainer'");
    view = finder.findRequiredView(source, R.id.permission_container, "field 'mPermissionContainer'");
    target.mPermissionContainer = finder.castView(view, R.id.permission_container, "field 'mPermissionContainer'");
    view = finder.findRequiredView(source, R.id.no_content, "field 'mNoContactTextView'");
    target.mNoContactTextView = finder.castView(view, R.id.no_content, "field 'mNoContactTextView'");
    view = finder.findRequiredView(source, R.id.no_permission, "field 'mNoPermissionView'");
    target.mNoPermissionView = finder.castView(view, R.id.no_permission, "field 'mNoPermissionView'");
    view = finder.findRequiredView(source, R.id.permission_explanation, "field 'mPermissionExplanationTextView'");
    target.mPermissionExplanationTextView = finder.castView(view, R.id.permission_explanation, "field 'mPermissionExplanationTextView'");
    view = finder.findRequiredView(source, R.id.permission_settings, "field 'mPermissionSettingsTextView'");
    target.mPermissionSettingsTextView = finder.castView(view, R.id.permission_settings, "field 'mPermissionSettingsTextView'");
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRecipientEditTextView = null;
    target.mToggleKeyboardButton = null;
    target.mCallButton = null;
    target.mHeaderContainer = null;
    target.mSectionTitleIndicator = null;
    target.mFastScroller = null;
    target.mProgressContainer = null;
    target.mPermissionContainer = null;
    target.mNoContactTextView = null;
    target.mNoPermissionView = null;
    target.mPermissionExplanationTextView = null;
    target.mPermissionSettingsTextView = null;
  }
}
