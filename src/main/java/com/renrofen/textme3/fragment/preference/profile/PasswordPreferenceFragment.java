package com.renrofen.textme3.fragment.preference.profile;

import android.text.InputType;

import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.event.profile.PasswordUpdateErrorEvent;
import com.renrofen.textme3.session.CurrentUser;

/**
 * The password page. The app's API has no password change call, so a new password is refused
 * with the update error.
 */
public class PasswordPreferenceFragment extends EditPreferenceFragment {

    public static final String TAG = PasswordPreferenceFragment.class.getSimpleName();

    public static Builder newInstance() {
        return new Builder(new PasswordPreferenceFragment());
    }

    @Override
    int getTitleId() {
        return R.string.profile_password;
    }

    @Override
    int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    @Override
    String getCurrentValue(CurrentUser user) {
        return null;
    }

    @Override
    void save(CurrentUser user, String value) {
        TextMeUp.getEventBus().post(new PasswordUpdateErrorEvent());
    }
}
