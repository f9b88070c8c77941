/*
 * Fills the container fragment's two view fields when its views are bound and sets them to null on
 * unbind. The toolbar lookup is optional, so its field may stay null, while the toolbar layout
 * lookup is required.
 */
package com.renrofen.textme3.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.renrofen.textme3.R;

public class MainToolbarContainerFragment$$ViewBinder<T extends MainToolbarContainerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_layout, "field 'mToolbarLayout'");
    target.mToolbarLayout = view;
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mToolbarLayout = null;
  }
}
