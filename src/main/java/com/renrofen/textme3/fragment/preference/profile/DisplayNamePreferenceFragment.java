/*
 * Edits the display name as one text field and splits it into first and last name. The names are
 * saved on the device first, then sent to the API, which reports the result through the
 * display-name events.
 */
package com.renrofen.textme3.fragment.preference.profile;

import android.text.InputType;

import com.renrofen.textme3.R;
import com.renrofen.textme3.event.profile.DisplayNameUpdateErrorEvent;
import com.renrofen.textme3.event.profile.DisplayNameUpdatedEvent;
import com.renrofen.textme3.session.CurrentUser;

/**
 * Edits the user's display name (first name, then last name).
 */
public class DisplayNamePreferenceFragment extends EditPreferenceFragment {

    public static final String TAG = DisplayNamePreferenceFragment.class.getSimpleName();

    public static Builder newInstance() {
        return new Builder(new DisplayNamePreferenceFragment());
    }

    @Override
    int getTitleId() {
        return R.string.profile_display_name_title;
    }

    @Override
    int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
    }

    @Override
    String getCurrentValue(CurrentUser user) {
        // Fills the field with the full name, which save splits again when it is stored.
        return user.getFullName();
    }

    @Override
    void save(CurrentUser user, String value) {
        int space = value.indexOf(' ');
        // The split is at the first space only. "Ana Maria Lopez" becomes first name "Ana" and
        // last name "Maria Lopez", while "Ana" alone gives an empty last name. The base class
        // trims the value beforehand, so it never starts with a space.
        String firstName = space < 0 ? value : value.substring(0, space);
        String lastName = space < 0 ? "" : value.substring(space + 1).trim();
        user.setFirstName(firstName);
        user.setLastName(lastName);
        // The local copy is updated before the API call, so the overview shows the new name even
        // if the server later refuses it.
        user.refresh(getActivity());
        updateUser(user, firstName, lastName, user.getEmail(), new DisplayNameUpdatedEvent(), new DisplayNameUpdateErrorEvent());
    }
}
