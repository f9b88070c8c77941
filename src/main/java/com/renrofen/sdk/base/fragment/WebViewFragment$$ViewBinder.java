/*
 * Sets WebViewFragment's toolbar field from the view with R.id.toolbar under the given source (a
 * required view, per ButterKnife's findRequiredView), and sets it back to null on unbind.
 */
package com.renrofen.sdk.base.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class WebViewFragment$$ViewBinder<T extends WebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
