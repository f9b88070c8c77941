/*
 * Hosts the settings screen as child fragments: the profile container and the signature page are
 * added once, and the security row opens the passcode keypad on the child back stack.
 * onBackPressed unwinds in the same order: first the keypad or any other back-stack entry, then
 * the profile container's own pages.
 */
package com.renrofen.textme3.fragment.preference;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.applock.fragment.PinCodeSetupFragment;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.fragment.preference.profile.ProfileManagementContainerFragment;
import com.renrofen.textme3.fragment.preference.signature.SignaturePreferenceFragment;

/**
 * The settings screen: the profile management screen, the signature settings and the passcode
 * set-up (changing it when one is set).
 */
public class PreferenceFragment extends BaseFragment {

    public static final String TAG = PreferenceFragment.class.getSimpleName();

    public static PreferenceFragment newInstance() {
        return new PreferenceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preference, container, false);
        // Child fragments are restored by the child manager when the view is rebuilt. Checking the
        // tag first keeps a second profile container and signature page from being stacked on top
        // of the restored ones.
        if (getChildFragmentManager().findFragmentByTag(ProfileManagementContainerFragment.TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ProfileManagementContainerFragment.newInstance(), ProfileManagementContainerFragment.TAG)
                    .replace(R.id.signature_container, new SignaturePreferenceFragment(), SignaturePreferenceFragment.TAG)
                    .commit();
        }
        view.findViewById(R.id.security).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back (after a passcode is saved, too) closes the keypad through this back stack.
                PinCodeSetupFragment.newInstance()
                        .setMode(AbstractBaseApplication.getAppLockManager().isPassCodeSet() ? 2 : 0)
                        .show(getChildFragmentManager().beginTransaction().addToBackStack(PinCodeSetupFragment.TAG2), PinCodeSetupFragment.TAG2);
            }
        });
        return view;
    }

    /**
     * Closes the passcode keypad, or a profile page (display name, user name, e-mail, password)
     * back to the profile overview, opened inside the settings.
     */
    public boolean onBackPressed() {
        // The keypad was added with addToBackStack, so any entry here is popped first, before the
        // profile pages are asked.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        Fragment profile = getChildFragmentManager().findFragmentByTag(ProfileManagementContainerFragment.TAG);
        // Returns false when the container is missing or is not a BaseFragment, so the host then
        // handles Back itself.
        return profile instanceof BaseFragment && ((BaseFragment) profile).onBackPressed();
    }
}
