/*
 * Binds ConversationFragment's wallpaper image and optional toolbar layout from a view or layout
 * source, and clears both fields on unbind; bind has to run before either field is read.
 */
package com.renrofen.textme3.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.renrofen.textme3.R;

public class ConversationFragment$$ViewBinder<T extends ConversationFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wallpaper, "field 'mWallpaper'");
        target.mWallpaper = finder.castView(view, R.id.wallpaper, "field 'mWallpaper'");
        // The toolbar layout is optional, so a layout without it leaves the field null instead of
        // failing.
        view = finder.findOptionalView(source, R.id.toolbar_layout, null);
        target.mToolBarLayout = finder.castView(view, R.id.toolbar_layout, "field 'mToolBarLayout'");
    }

    @Override public void unbind(T target) {
        target.mWallpaper = null;
        target.mToolBarLayout = null;
    }
}
