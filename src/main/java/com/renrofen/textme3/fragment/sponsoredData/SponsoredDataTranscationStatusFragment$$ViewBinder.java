/*
 * Connects SponsoredDataTranscationStatusFragment to its inflated layout. bind looks up five views
 * by id, stores them in the fragment's package-visible fields, and attaches a click listener to
 * the close button that calls onCloseButtonClicked. unbind clears the same five fields.
 */
package com.renrofen.textme3.fragment.sponsoredData;

import android.view.View;

import butterknife.ButterKnife;

import com.renrofen.textme3.R;

public class SponsoredDataTranscationStatusFragment$$ViewBinder<T extends SponsoredDataTranscationStatusFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the quoted description in its error, when the id is absent
    // from source. Each field is therefore non-null once bind returns.
    view = finder.findRequiredView(source, R.id.status_image, "field 'statusImageView'");
    target.statusImageView = finder.castView(view, R.id.status_image, "field 'statusImageView'");
    view = finder.findRequiredView(source, R.id.transaction_status, "field 'transactionStatusTextView'");
    target.transactionStatusTextView = finder.castView(view, R.id.transaction_status, "field 'transactionStatusTextView'");
    view = finder.findRequiredView(source, R.id.further_instructions, "field 'furtherInstructionsTextView'");
    target.furtherInstructionsTextView = finder.castView(view, R.id.further_instructions, "field 'furtherInstructionsTextView'");
    view = finder.findRequiredView(source, R.id.balance_status, "field 'balanceStatusTextView'");
    target.balanceStatusTextView = finder.castView(view, R.id.balance_status, "field 'balanceStatusTextView'");
    view = finder.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onCloseButtonClicked'");
    target.closeButton = finder.castView(view, R.id.close_button, "field 'closeButton'");
    // The listener goes on the same view just cast into closeButton. The debouncing wrapper drops
    // rapid repeat clicks, so a double tap runs onCloseButtonClicked only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        final android.view.View clickedView
      ) {
        target.onCloseButtonClicked();
      }
    });
  }

  /**
   * Only the view fields are cleared. The click listener stays attached to the close button view
   * itself.
   */
  @Override public void unbind(final T target) {
    target.statusImageView = null;
    target.transactionStatusTextView = null;
    target.furtherInstructionsTextView = null;
    target.balanceStatusTextView = null;
    target.closeButton = null;
  }
}
