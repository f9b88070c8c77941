/*
 * Connects a radio selection dialog's title text and list to their views and sends cancel-button
 * clicks to onCancelClicked; unbind clears the two fields but leaves the click listener on the
 * button.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renrofen.textme3.R;

public class RadioSelectionDialogFragment$$ViewBinder<T extends RadioSelectionDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.dialog_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    // This lookup is required, so a layout without the cancel button throws here. The debouncing
    // listener drops rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.recyclerView = null;
  }
}
