/*
 * Hosts the phone number list as a child fragment, and stacks a details screen or a number picker
 * above it in the same container. Each stacked screen goes on the child back stack, so
 * onBackPressed removes them one at a time. The setters must run before the view is created,
 * because onCreateView reads them to choose setup mode and whether to open one number's details at
 * once. The list's listener is built again on every view creation because it calls back into this
 * instance.
 */
package com.renrofen.textme3.fragment.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.event.PhoneNumberDetailsEvent;
import com.renrofen.textme3.event.PhoneNumberSettingsEvent;
import com.renrofen.textme3.fragment.listener.PhoneNumberListListener;

/**
 * The phone numbers screen of the tablet layout: the user's numbers, and over them the details
 * or the number picker of one of them. Opened with a number, it shows that number's details.
 */
public class PhoneNumberFragment extends BaseFragment {

    public static final String TAG = PhoneNumberFragment.class.getSimpleName();
    public static final String PhoneNumberFragmentTag = TAG;

    private PhoneNumber phoneNumber;
    private boolean setup;

    public static PhoneNumberFragment newInstance() {
        return new PhoneNumberFragment();
    }

    public PhoneNumberFragment withPhoneNumber(PhoneNumber phoneNumber) {
        return setPhoneNumber(phoneNumber);
    }

    public PhoneNumberFragment setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Opens the list in setup mode, for a user who has no number yet.
     */
    public PhoneNumberFragment startSetup() {
        this.setup = true;
        return this;
    }

    /**
     * Opened on one number (from a link or the inbox) rather than from the drawer.
     */
    public boolean isFromInbox() {
        // This depends only on whether a number was set; startSetup has no effect on it.
        return phoneNumber != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_smartphone, container, false);
        // On first creation the list is added. A restored list only needs a new listener, because
        // the listener is a plain field that is not restored.
        if (getChildFragmentManager().findFragmentByTag(MyPhoneNumberListFragment.TAG) == null) {
            // commitNow puts the list in place synchronously, so details queued next by
            // showDetails go above it.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, MyPhoneNumberListFragment.newInstance().setSetupMode(setup).setListener(createListListener()), MyPhoneNumberListFragment.TAG)
                    .commitNow();
            // Initial details are pushed only on first creation, so a restored back stack does not
            // get a second copy.
            if (phoneNumber != null) {
                showDetails(phoneNumber);
            }
        } else {
            ((MyPhoneNumberListFragment) getChildFragmentManager().findFragmentByTag(MyPhoneNumberListFragment.TAG)).setListener(createListListener());
        }
        return view;
    }

    private PhoneNumberListListener createListListener() {
        return new PhoneNumberListListener() {
            @Override
            public void onPhoneNumberDetailsRequested(PhoneNumberDetailsEvent event) {
                showDetails(event.getPhoneNumber());
            }

            @Override
            public void onPhoneNumberSettingsRequested(PhoneNumberSettingsEvent event) {
                // The picker works on the long-pressed number's id. When it reports a pick, the
                // newest child back stack entry, the picker, is popped.
                showOnTop(PhoneNumberPickerFragment.newInstance().setPhoneNumberId(event.getPhoneNumberId()).setListener(new PhoneNumberPickerFragment.Listener() {
                    @Override
                    public void onPhoneNumberPicked(PhoneNumber phoneNumber) {
                        getChildFragmentManager().popBackStack();
                    }
                }), PhoneNumberPickerFragment.TAG);
            }
        };
    }

    private void showDetails(PhoneNumber number) {
        showOnTop(PhoneNumberDetailsFragment.newInstance(number), PhoneNumberDetailsFragment.TAG);
    }

    private void showOnTop(android.support.v4.app.Fragment fragment, String tag) {
        // add, not replace, keeps the list underneath, so popping returns to it. Each screen gets
        // its own back stack entry, named by its tag.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Closes the details or picker shown over the list.
     */
    public boolean onBackPressed() {
        // Returns true when a stacked screen was closed; false at the bare list leaves the press
        // to the host.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
