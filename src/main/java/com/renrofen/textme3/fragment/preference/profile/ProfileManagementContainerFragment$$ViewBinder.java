/*
 * Links the profile picture field of a profile management fragment to its view, and clears it
 * again on unbind.
 */
package com.renrofen.textme3.fragment.preference.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renrofen.textme3.R;

public class ProfileManagementContainerFragment$$ViewBinder<T extends ProfileManagementContainerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This lookup is optional, so a layout without this id leaves the field null instead of
    // throwing.
    view = finder.findOptionalView(source, R.id.profile_picture, null);
    target.mProfilePicture = finder.castView(view, R.id.profile_picture, "field 'mProfilePicture'");
  }

  @Override public void unbind(T target) {
    target.mProfilePicture = null;
  }
}
