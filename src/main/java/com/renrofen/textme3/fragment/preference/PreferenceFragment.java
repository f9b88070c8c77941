package com.renrofen.textme3.fragment.preference;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.fragment.preference.profile.ProfileManagementContainerFragment;

/**
 * The settings screen of the tablet layout: the profile management screen.
 */
public class PreferenceFragment extends BaseFragment {

    public static final String TAG = PreferenceFragment.class.getSimpleName();

    public static PreferenceFragment newInstance() {
        return new PreferenceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_smartphone, container, false);
        if (getChildFragmentManager().findFragmentByTag(ProfileManagementContainerFragment.TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ProfileManagementContainerFragment.newInstance(), ProfileManagementContainerFragment.TAG)
                    .commit();
        }
        return view;
    }

    /**
     * Closes an edit screen opened inside the settings.
     */
    public boolean onBackPressed() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
