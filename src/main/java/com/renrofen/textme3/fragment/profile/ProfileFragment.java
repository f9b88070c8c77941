/*
 * Lets the user enter a first and last name, prefilled from the stored current user. Pressing done
 * trims both names, writes them to the current user, refreshes it, and sends them to the API with
 * the user's id and email. It then tells the listener the profile is complete. The listener is
 * told even when no current user is stored, so the step always ends. A back press ends it the same
 * way, but only when the fragment was made skippable.
 */
package com.renrofen.textme3.fragment.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.task.UserUpdateRequest;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

/**
 * The profile setup shown after a sign-up: first and last name, saved on the user and sent to the
 * API; then the listener is told the profile is complete.
 */
public class ProfileFragment extends BaseFragment {

    public static final String TAG = ProfileFragment.class.getSimpleName();

    public interface ProfileListener {
        void onProfileCompleted();
    }

    /**
     * Set only by newInstance; it decides what handleBack does.
     */
    private boolean skippable;
    private ProfileListener listener;
    private EditText firstNameView;
    private EditText lastNameView;

    /**
     * @param skippable the user may leave the setup without filling it
     */
    public static ProfileFragment newInstance(boolean skippable) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.skippable = skippable;
        return fragment;
    }

    public ProfileFragment setListener(ProfileListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_setup, container, false);
        firstNameView = (EditText) view.findViewById(R.id.countdown_first_name);
        lastNameView = (EditText) view.findViewById(R.id.countdown_last_name);
        // With no stored user both fields stay empty for the user to fill.
        CurrentUser user = CurrentUser.loadCurrentUser(getActivity());
        if (user != null) {
            firstNameView.setText(user.getFirstName());
            lastNameView.setText(user.getLastName());
        }
        view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    /**
     * Empty names are accepted: trimming only removes surrounding spaces, so an all-space entry
     * becomes an empty string.
     */
    void save() {
        String firstName = firstNameView.getText().toString().trim();
        String lastName = lastNameView.getText().toString().trim();
        CurrentUser user = CurrentUser.loadCurrentUser(getActivity());
        if (user != null) {
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.refresh(getActivity());
            // Only the names change: the user's email is passed back unchanged and the three
            // trailing arguments are left null.
            CoreApi.updateUser(new UserUpdateRequest(getActivity(), TextMeUp.getApiBus(), user.getUserId(), firstName, lastName, user.getEmail(), null, null, null));
        }
        complete();
    }

    private void complete() {
        // Without a listener completion does nothing, so setListener must be called before the
        // user can press done or back.
        if (listener != null) {
            listener.onProfileCompleted();
        }
    }

    /**
     * A skippable setup is completed as it is; otherwise the press is left to the activity.
     */
    public boolean handleBack() {
        if (skippable) {
            complete();
            return true;
        }
        return false;
    }
}
