/*
 * Changes the user name shown in the app. It is stored on the device only, and
 * UserNameUpdatedEvent is posted straight away, with no server call and no error event.
 */
package com.renrofen.textme3.fragment.preference.profile;

import android.text.InputType;

import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.event.profile.UserNameUpdatedEvent;
import com.renrofen.textme3.session.CurrentUser;

/**
 * Edits the user name the app shows for the user (the API's user update carries no user name, so
 * it is kept on the device).
 */
public class UsernamePreferenceFragment extends EditPreferenceFragment {

    public static final String TAG = UsernamePreferenceFragment.class.getSimpleName();

    public static Builder newInstance() {
        return new Builder(new UsernamePreferenceFragment());
    }

    @Override
    int getTitleId() {
        return R.string.profile_username_title;
    }

    @Override
    int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    @Override
    String getCurrentValue(CurrentUser user) {
        return user.getUsername();
    }

    @Override
    void save(CurrentUser user, String value) {
        user.setUsername(value);
        // Saving locally is the only step, so the event can be posted right after it and never
        // reports a failure.
        user.refresh(getActivity());
        TextMeUp.getEventBus().post(new UserNameUpdatedEvent());
    }
}
