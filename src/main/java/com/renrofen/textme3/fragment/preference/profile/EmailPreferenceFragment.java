/*
 * Edits the user's e-mail address: the address is stored on the device, then sent to the API
 * together with the unchanged names, and the outcome is posted as the e-mail events.
 */
package com.renrofen.textme3.fragment.preference.profile;

import android.text.InputType;

import com.renrofen.textme3.R;
import com.renrofen.textme3.event.profile.EmailUpdateErrorEvent;
import com.renrofen.textme3.event.profile.EmailUpdatedEvent;
import com.renrofen.textme3.session.CurrentUser;

/**
 * Edits the user's e-mail address.
 */
public class EmailPreferenceFragment extends EditPreferenceFragment {

    public static final String TAG = EmailPreferenceFragment.class.getSimpleName();

    public static Builder newInstance() {
        return new Builder(new EmailPreferenceFragment());
    }

    @Override
    int getTitleId() {
        return R.string.profile_email_title;
    }

    @Override
    int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }

    @Override
    String getCurrentValue(CurrentUser user) {
        return user.getEmail();
    }

    @Override
    void save(CurrentUser user, String value) {
        user.setEmail(value);
        user.refresh(getActivity());
        // The first and last names are read back from the stored user, so only the e-mail differs
        // from what the server already holds.
        updateUser(user, user.getFirstName(), user.getLastName(), value, new EmailUpdatedEvent(), new EmailUpdateErrorEvent());
    }
}
