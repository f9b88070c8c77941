/*
 * Hosts MainToolbarContainerFragment, found by its TAG in the child manager, and adds other
 * screens over it on the child back stack. A pending screen waits in pendingFragment until a
 * container exists and is then handed over once. The signUp flag is used up on the container's
 * first onReady, which opens the profile setup. Back first pops the screens added on top here,
 * then lets the container handle it. The drawer header follows user events and is filled again on
 * each start.
 */
package com.renrofen.textme3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.base.feature.drawer.DrawerController;
import com.renrofen.sdk.base.feature.profile.event.UserProfileEvent;
import com.renrofen.sdk.event.fragment.SwitchFragmentEvent;
import com.renrofen.sdk.user.event.UserUpdateEvent;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.InCallActivity;
import com.renrofen.textme3.fragment.profile.ProfileFragment;
import com.renrofen.textme3.intent.pending.PendingFragment;
import com.renrofen.textme3.session.CurrentUser;
import com.squareup.otto.Subscribe;

/**
 * The smartphone main screen: holds the MainToolbarContainerFragment (inbox and the screens reached
 * from it) and shows on top of it the screens that container forwards, and the profile setup after
 * a sign-up.
 */
public class MainSmartPhoneFragment extends MainFragment {

    public static final String TAG = MainSmartPhoneFragment.class.getSimpleName();

    /**
     * Cleared once handed to the container, so each pending screen acts only once.
     */
    private PendingFragment pendingFragment;
    /**
     * Set by withSignUp and cleared on the first onReady, so the profile setup opens only once.
     */
    private boolean signUp;

    public static MainSmartPhoneFragment newInstance() {
        return new MainSmartPhoneFragment();
    }

    public MainSmartPhoneFragment withPendingFragment(PendingFragment pendingFragment) {
        this.pendingFragment = pendingFragment;
        return this;
    }

    public MainSmartPhoneFragment withSignUp(boolean signUp) {
        this.signUp = signUp;
        return this;
    }

    public void setPendingFragment(PendingFragment pendingFragment) {
        this.pendingFragment = pendingFragment;
    }

    /**
     * Hands the stored pending screen to the container, which acts on it when it resumes. With
     * reset, the container first goes back to the inbox, unless screens stand over it (a contact's
     * details): the pending screen then opens in front of them, which Back returns to.
     */
    public void refreshPendingFragment(boolean reset) {
        MainToolbarContainerFragment container = getContainer();
        if (container != null && pendingFragment != null) {
            if (reset && !container.isCovered()) {
                container.resetNavigation();
            }
            container.setIntentData(pendingFragment);
            // Cleared so a later refresh does not reopen the same screen.
            pendingFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_smartphone, container, false);

        MainToolbarContainerFragment toolbarContainer = getContainer();
        // First creation makes the container and gives it the pending screen. After recreation the
        // child manager brings the container back, and it only needs a listener tied to this
        // instance.
        if (toolbarContainer == null) {
            toolbarContainer = MainToolbarContainerFragment.newInstance().withListener(createContainerListener());
            if (pendingFragment != null) {
                toolbarContainer.setIntentData(pendingFragment);
                pendingFragment = null;
            }
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, toolbarContainer, MainToolbarContainerFragment.TAG)
                    .commit();
        } else {
            toolbarContainer.withListener(createContainerListener());
        }
        return view;
    }

    /**
     * The drawer's header shows the signed-in user (name, first number, picture), and again each
     * time the user is saved (a profile load brings the numbers).
     */
    @Override
    public void onStart() {
        super.onStart();
        // Pushes the current user at once so the header is filled without waiting for the next
        // save.
        onUserUpdate(new UserUpdateEvent(CurrentUser.get(getContext())));
    }

    @Subscribe
    public void onUserUpdate(UserUpdateEvent event) {
        DrawerController drawerController = getDrawerController();
        // With no drawer controller the update is ignored.
        if (drawerController != null) {
            drawerController.setUser(event.getUser());
        }
    }

    /**
     * A changed name or username shows in the header, as on the tablet's main screen.
     */
    @Subscribe
    public void onUserProfileUpdated(UserProfileEvent event) {
        DrawerController drawerController = getDrawerController();
        if (drawerController != null) {
            // A null field leaves the header's current value unchanged.
            if (event.getName() != null) {
                drawerController.setName(event.getName());
            }
            if (event.getSubtitle() != null) {
                drawerController.setSubtitle(event.getSubtitle());
            }
        }
    }

    private MainToolbarContainerFragment.ContainerListener createContainerListener() {
        return new MainToolbarContainerFragment.ContainerListener() {
            @Override
            public void onReady() {
                if (signUp) {
                    // Cleared before showing so a later onReady does not open the setup again.
                    signUp = false;
                    showProfileSetup();
                }
            }

            @Override
            public void onNumberSelected(String phoneNumber) {
                // The call screen picks the origin number and places the call.
                startActivity(new Intent(getActivity(), InCallActivity.class)
                        .putExtra("EXTRA_DESTINATION", phoneNumber)
                        .putExtra("EXTRA_OUTBOUND_CALL", true)
                        .putExtra("EXTRA_FROM_USER_ACTION", true));
            }
        };
    }

    private void showProfileSetup() {
        ProfileFragment profileFragment = ProfileFragment.newInstance(false).setListener(new ProfileFragment.ProfileListener() {
            @Override
            public void onProfileCompleted() {
                // Pops the top entry, which is the profile screen added by showOnTop.
                getChildFragmentManager().popBackStack();
            }
        });
        showOnTop(profileFragment, ProfileFragment.TAG);
    }

    private void showOnTop(Fragment fragment, String tag) {
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right)
                .add(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Screens forwarded by the container are shown over it; a dialog (the colour picker) as a dialog, which its
     * dismiss removes.
     */
    @Override
    public void switchToFragment(SwitchFragmentEvent event) {
        // The tag check keeps a screen that is already shown from being added twice when it is
        // forwarded again; a null fragment is ignored.
        if (event.getFragment() instanceof DialogFragment && getChildFragment(event.getFragmentTag()) == null) {
            ((DialogFragment) event.getFragment()).show(getChildFragmentManager(), event.getFragmentTag());
        } else if (event.getFragment() != null && getChildFragment(event.getFragmentTag()) == null) {
            showOnTop(event.getFragment(), event.getFragmentTag());
        }
    }

    public void openConversation(String conversationId) {
        openConversationWithDraft(conversationId, null);
    }

    public void openConversationWithDraft(String conversationId, String text) {
        MainToolbarContainerFragment container = getContainer();
        if (container != null) {
            // Resetting first makes the conversation open from the inbox rather than over whatever
            // screens were open.
            container.resetNavigation();
            container.openConversationWithDraft(conversationId, text);
        }
    }

    /**
     * @return false when nothing was left to go back to
     */
    public boolean handleBack() {
        // Screens added here (profile setup, forwarded screens) are closed before the container's
        // own navigation; false lets the activity handle Back itself.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        MainToolbarContainerFragment container = getContainer();
        return container != null && container.onBackPressed();
    }

    @Nullable
    private MainToolbarContainerFragment getContainer() {
        return (MainToolbarContainerFragment) getChildFragment(MainToolbarContainerFragment.TAG);
    }
}
