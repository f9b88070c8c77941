/*
 * Binds MainTabletFragment's toolbar and left toolbar container from the source view by id,
 * throwing through ButterKnife if either is missing, and sets both fields back to null on unbind
 * so the fragment keeps no views after teardown.
 */
package com.renrofen.textme3.fragment;

import butterknife.ButterKnife;

import com.renrofen.textme3.R;

public class MainTabletFragment$$ViewBinder<T extends MainTabletFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The view found for R.id.toolbar is cast to the field's Toolbar type, so a layout that
        // uses another view class under that id fails here at bind time.
        target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mLeftToolbarView = finder.findRequiredView(source, R.id.first_toolbar_container, "field 'mLeftToolbarView'");
    }

    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mLeftToolbarView = null;
    }
}
