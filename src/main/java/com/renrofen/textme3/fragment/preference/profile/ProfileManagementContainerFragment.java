/*
 * Hosts the profile management screen: it loads the user's picture, places an overview of profile
 * settings, and opens an editor for display name, email, username or password when one is picked.
 * A pick in the overview becomes a SwitchFragmentEvent handed to switchToFragment, which adds the
 * matching editor. Save results arrive as bus events; each handler shows a snackbar and pops the
 * editor, and success handlers also refresh the overview. Picking a new picture runs through
 * PictureHandler, whose result comes back via onActivityResult. setTablet must be called before
 * the view is built, as it changes layout, margins, toolbar and transition handling.
 */
package com.renrofen.textme3.fragment.preference.profile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.base.feature.account.LogoutHelper;
import com.renrofen.sdk.base.feature.account.PictureHandler;
import com.renrofen.sdk.base.feature.account.event.UserProfileEvent;
import com.renrofen.sdk.base.feature.settings.FeatureConfig;
import com.renrofen.sdk.base.feature.toolbar.ToolbarFeature;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.base.fragment.ScreenFragment;
import com.renrofen.sdk.base.fragment.builder.FragmentBuilder;
import com.renrofen.sdk.event.fragment.SwitchFragmentEvent;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.screen.ScreenUtils;
import com.renrofen.sdk.util.support.compat.ColorUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.event.profile.DisplayNameUpdateErrorEvent;
import com.renrofen.textme3.event.profile.DisplayNameUpdatedEvent;
import com.renrofen.textme3.event.profile.EmailUpdateErrorEvent;
import com.renrofen.textme3.event.profile.EmailUpdatedEvent;
import com.renrofen.textme3.event.profile.LogoutRequestedEvent;
import com.renrofen.textme3.event.profile.PasswordUpdateErrorEvent;
import com.renrofen.textme3.event.profile.PasswordUpdatedEvent;
import com.renrofen.textme3.event.profile.UserNameUpdateErrorEvent;
import com.renrofen.textme3.event.profile.UserNameUpdatedEvent;
import com.renrofen.textme3.session.CurrentUser;

public class ProfileManagementContainerFragment extends BaseFragment {

    /**
     * Used as the log tag, and also passed into the SwitchFragmentEvent built from an overview
     * pick and to loadProfilePicture.
     */
    public static final String TAG = ProfileManagementContainerFragment.class.getName();

    /**
     * Null when the layout lacks this id, since the binder looks it up as optional; every use
     * below checks for null first.
     */
    @Nullable
    @Bind(R.id.profile_picture)
    ImageView mProfilePicture;

    /**
     * Set in onCreateView and refreshed from CurrentUser.getInstance by several handlers;
     * onLogoutRequested uses whatever was stored last.
     */
    private CurrentUser accountManager;
    /**
     * Created only in setupProfilePicture, and only when a CurrentUser exists; onActivityResult
     * checks it for null.
     */
    private PictureHandler pictureHandler;

    /**
     * Read only in configure, so setTablet has to run before the screen is configured for the
     * tablet layout to take effect.
     */
    private int layoutId = R.layout.fragment_profile_management_container;
    private ColorSet colorSet = ColorSet.getDefault();
    /**
     * Set only by setTablet; it decides the toolbar, the margins, whether the overview is embedded
     * and whether the picture transition runs.
     */
    private boolean isTablet = false;
    /**
     * Passed to the overview only when isTablet is set.
     */
    private boolean embedded = false;

    public static ProfileManagementContainerFragment newInstance() {
        Log.d(TAG, "newInstance");
        return new ProfileManagementContainerFragment();
    }

    /**
     * Turns tablet mode on whatever the argument is; the argument only decides whether the
     * overview is embedded. Returns this, so it chains with newInstance() and withColorSet.
     */
    public ProfileManagementContainerFragment setTablet(boolean embedded) {
        this.isTablet = true;
        this.embedded = embedded;
        this.layoutId = R.layout.fragment_profile_management_container_tablet;
        return this;
    }

    /**
     * The set reaches the overview only when addOverviewFragment runs, so it must be given before
     * onCreateView; a null argument throws at the log call.
     */
    public ProfileManagementContainerFragment withColorSet(ColorSet colorSet) {
        Log.d(TAG, "withColorSet " + colorSet.toString());
        this.colorSet = colorSet;
        return this;
    }

    /**
     * Describes the screen: the layout chosen by setTablet, child screens in
     * R.id.fragment_container, the app's main bus, and a toolbar only off tablet, where tablets
     * pass null.
     */
    @NonNull
    @Override
    public FragmentBuilder configure(@NonNull ScreenUtils.Screen.DeviceOrientation orientation) {
        return new FragmentBuilder()
                .withLayoutId(layoutId)
                .withContainerId(R.id.fragment_container)
                .withBuses(new Bus[]{
                        TextMeUp.getMainBus()})
                .withToolbar(isTablet ? null : new ToolbarFeature(R.id.toolbar, R.id.toolbar_shadow, R.id.toolbar_layout));
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle bundle) {
        Log.d(TAG, "onCreateView");

        // The base class inflates the layout from configure; binding follows at once so that
        // mProfilePicture is set before the picture setup and the transition code below use it.
        final View view = super.onCreateView(inflater, container, bundle);
        ButterKnife.bind(this, view);
        accountManager = CurrentUser.getInstance(getActivity());

        applyTabletMargins(view);

        setupProfilePicture(view);

        // On a recreated fragment this reuses the overview already held by the manager instead of
        // adding another.
        addOverviewFragment();


        // Handle the transition of the picture if not tablet
        if (!isTablet) {
            // From API 21 the shared picture is matched by the transition name "profile_picture";
            // older versions use the transition library call below with the saved bundle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mProfilePicture != null) {
                    mProfilePicture.setTransitionName("profile_picture");
                }
            } else {
                // Older versions animate the picture through the transition library
                if (mProfilePicture != null) {
                    // Any failure in the older animation setup is logged and swallowed, so the
                    // view is still returned.
                    try {
                        com.albinmathew.transitions.b.b.a(this).a(200)
                                .a(mProfilePicture)
                                .a(bundle)
                                .a();
                    } catch (Exception e)
                    {
                        Log.e(TAG, "Failed fragment transition animation");
                        e.printStackTrace();
                    }
                }
            }
        }

        return view;
    }

    /**
     * Single-pane screens put the overview in the default fragment container that the editors also
     * use; wider screens put it in R.id.overview_container.
     */
    private void addOverviewFragment() {
        // A restored overview is not added a second time. It keeps no listener, colours or
        // embedded flag of its own, so it is given them again.
        ProfileOverviewFragment restored = (ProfileOverviewFragment) findFragmentByTag(ProfileOverviewFragment.TAG);
        ProfileOverviewFragment overviewFragment = (restored != null ? restored : ProfileOverviewFragment.newInstance()).withColorSet(colorSet).withListener(
                new ProfileOverviewFragment.OnPreferenceSelectedListener() {
                    @Override
                    public void onPreferenceSelected(String s) {
                        Log.d(TAG, "onConversationSelected -> " + s);
                        // Called directly rather than posted on the bus, so the pick is handled
                        // straight away.
                        switchToFragment(new SwitchFragmentEvent(TAG, s));
                    }
                });
        if (isTablet) {
            overviewFragment.setEmbedded(embedded);
        }

        if (restored == null) {
            if (ScreenUtils.isSinglePane(getActivity())) {
                Log.d(TAG, "addFragment ProfileOverviewFragment to fragment_container");
                addFragment(overviewFragment, ProfileOverviewFragment.TAG);
            } else {
                Log.d(TAG, "addFragment ProfileOverviewFragment to overview_container");
                addFragment(R.id.overview_container, overviewFragment, ProfileOverviewFragment.TAG, true);
            }
        }
    }

    /**
     * The change-picture button opens the picker through pictureHandler with this fragment as
     * caller, and the result returns through onActivityResult. A null rootView still creates the
     * handler but leaves the button unset.
     */
    private void setupProfilePicture(View rootView) {

        ImageView changePictureButton = null;

        if (rootView != null) {
            changePictureButton = (ImageView) rootView.findViewById(R.id.change_picture);
        }

        // This local lookup shadows the field; the field itself is assigned separately in
        // onCreateView.
        final CurrentUser accountManager = CurrentUser.getInstance(getActivity());
        if (accountManager != null) {
            // Handle the profile picture
            pictureHandler = PictureHandler.create(getActivity(), rootView, accountManager);

            if (mProfilePicture != null) {
                accountManager.loadProfilePicture(getActivity(), TAG, mProfilePicture,
                        R.drawable.avatar_default_square,
                        null, false);
            }

            // Setup the buttons
            if (rootView != null && changePictureButton != null) {

                changePictureButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                pictureHandler.pickPicture(ProfileManagementContainerFragment.this);
                            }
                        });


                changePictureButton.setImageDrawable(
                        DrawableUtils.tint(
                                DrawableUtils.getDrawable(getActivity(), R.drawable.ic_photo_camera_white_24dp),
                                ColorUtils.getColor(getActivity(), R.color.grey_700)
                        )
                );
            }
        }

    }

    /**
     * Works only when the root's layout params are FrameLayout params; any other type throws
     * ClassCastException, which is logged and leaves the margins untouched. The 64 values are raw
     * pixels on every side.
     */
    private void applyTabletMargins(View rootView) {
        if (isTablet) {
            try {
                FrameLayout.LayoutParams containerLayout = (FrameLayout.LayoutParams) rootView
                        .getLayoutParams();
                containerLayout.leftMargin = 64;
                containerLayout.rightMargin = 64;
                containerLayout.topMargin = 64;
                containerLayout.bottomMargin = 64;
                rootView.setLayoutParams(containerLayout);
            } catch (ClassCastException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * An event for the screen that is already current is ignored, so picking the same entry twice
     * doesn't add a second copy.
     */
    @Override
    @Subscribe
    public void switchToFragment(SwitchFragmentEvent event) {
        if (!getCurrentFragmentTag().equals(event.getFragmentTag())) {
            Log.d(TAG, "switchToFragment -> " + event.getFragmentTag());
            setCurrentFragment(event);
            ScreenFragment nextFragment = null;
            // Each editor is built new; a tag matching none of the four leaves nextFragment null,
            // and nothing is added.
            if (DisplayNamePreferenceFragment.TAG.equals(event.getFragmentTag())) {
                nextFragment = DisplayNamePreferenceFragment.newInstance().build();
            } else if (EmailPreferenceFragment.TAG.equals(event.getFragmentTag())) {
                nextFragment = EmailPreferenceFragment.newInstance().build();
            } else if (UsernamePreferenceFragment.TAG.equals(event.getFragmentTag())) {
                nextFragment = UsernamePreferenceFragment.newInstance().build();
            } else if (PasswordPreferenceFragment.TAG.equals(event.getFragmentTag())) {
                nextFragment = PasswordPreferenceFragment.newInstance().build();
            }

            if (nextFragment != null) {
                Log.d(TAG, "addFragment -> " + event.getFragmentTag());
                addFragment(nextFragment, event.getFragmentTag(), R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true after popping an editor; returns false when the overview is current, leaving
     * the press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed");
        if (!isCurrentFragment(ProfileOverviewFragment.TAG)) {
            // Any screen other than the overview pops back to it
            Log.d(TAG, "popBackStack");
            popBackStack(true);
            return true;
        }
        return false;
    }

    @Subscribe
    public void onLogoutRequested(LogoutRequestedEvent event) {
        // Uses the stored accountManager, last set in onCreateView or in a later handler.
        LogoutHelper.logout(getActivity(), accountManager);
    }

    /**
     * Reloads the picture from a fresh CurrentUser; the event isn't read, which lets
     * onPictureChanged pass null. Nothing happens once the fragment is detached from an activity.
     */
    @Subscribe
    public void onUserProfileUpdated(UserProfileEvent event) {

        final FragmentActivity activity = getActivity();

        if (activity != null) {

            accountManager = CurrentUser.getInstance(activity);

            if (accountManager != null && mProfilePicture != null) {

                accountManager.loadProfilePicture(activity, TAG, mProfilePicture,
                        R.drawable.avatar_default_square,
                        null, false);
            }

        }

    }

    /**
     * The uploader's news of the new picture (its URL and file): the picture shows at once.
     */
    @Subscribe
    public void onPictureChanged(FeatureConfig config) {
        onUserProfileUpdated(null);
    }

    /**
     * Forwards every result to pictureHandler so the picker started from the change-picture button
     * can finish; skipped when no handler was created.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (pictureHandler != null) {
            pictureHandler.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Posts the new display name as a UserProfileEvent on this fragment's bus, shows the saved
     * message, refreshes the overview, then pops the editor.
     */
    @Subscribe
    public void onDisplayNameUpdated(DisplayNameUpdatedEvent event) {
        Log.d(TAG, "onDisplayNameUpdated");
        accountManager = CurrentUser.getInstance(getActivity());
        UserProfileEvent profileEvent = new UserProfileEvent();
        profileEvent.setDisplayName(accountManager.getDisplayName());
        getBus().post(profileEvent);
        showValuesSavedMessage();

        ProfileOverviewFragment overviewFragment = (ProfileOverviewFragment) findFragmentByTag(ProfileOverviewFragment.TAG);

        if (overviewFragment != null) {
            overviewFragment.refresh(getActivity());
        }

        popBackStack(true); // pop
    }

    /**
     * A failure still pops the editor back to the overview, but nothing is refreshed or posted.
     */
    @Subscribe
    public void onDisplayNameUpdateError(DisplayNameUpdateErrorEvent event) {
        Log.d(TAG, "onDisplayNameUpdateError");
        showSaveErrorMessage();
        popBackStack(true);
    }

    /**
     * Unlike the display name and username handlers, nothing is posted on the bus for a new email;
     * only the overview is refreshed.
     */
    @Subscribe
    public void onEmailUpdated(EmailUpdatedEvent event) {
        Log.d(TAG, "onEmailUpdated");
        accountManager = CurrentUser.getInstance(getActivity());
        showValuesSavedMessage();

        ProfileOverviewFragment overviewFragment = (ProfileOverviewFragment) findFragmentByTag(ProfileOverviewFragment.TAG);

        if (overviewFragment != null) {
            overviewFragment.refresh(getActivity());
        }

        popBackStack(true); // pop
    }

    @Subscribe
    public void onEmailUpdateError(EmailUpdateErrorEvent event) {
        Log.d(TAG, "onEmailUpdateError");
        showSaveErrorMessage();
        popBackStack(true);
    }

    /**
     * Same flow as onDisplayNameUpdated, with the username in the posted event.
     */
    @Subscribe
    public void onUserNameUpdated(UserNameUpdatedEvent event) {
        Log.d(TAG, "onUserNameUpdated");
        accountManager = CurrentUser.getInstance(getActivity());
        UserProfileEvent profileEvent = new UserProfileEvent();
        profileEvent.setUsername(accountManager.getUsername());
        getBus().post(profileEvent);
        showValuesSavedMessage();


        ProfileOverviewFragment overviewFragment = (ProfileOverviewFragment) findFragmentByTag(ProfileOverviewFragment.TAG);

        if (overviewFragment != null) {
            overviewFragment.refresh(getActivity());
        }

        popBackStack(true); // pop
    }

    @Subscribe
    public void onUserNameUpdateError(UserNameUpdateErrorEvent event) {
        Log.d(TAG, "onUserNameUpdateError");
        showSaveErrorMessage();
        popBackStack(true);
    }


    /**
     * The editor is popped before the overview is refreshed, the reverse of the other success
     * handlers, and nothing is posted on the bus.
     */
    @Subscribe
    public void onPasswordUpdated(PasswordUpdatedEvent event) {
        Log.d(TAG, "onPasswordUpdated");
        showValuesSavedMessage();
        popBackStack(true); // pop

        ProfileOverviewFragment overviewFragment = (ProfileOverviewFragment) findFragmentByTag(ProfileOverviewFragment.TAG);

        if (overviewFragment != null) {
            overviewFragment.refresh(getActivity());
        }
    }

    @Subscribe
    public void onPasswordUpdateError(PasswordUpdateErrorEvent event) {
        Log.d(TAG, "onPasswordUpdateError");
        showSaveErrorMessage();
        popBackStack(true); // pop
    }

    /**
     * getView is null once the view is destroyed, for example when a save result arrives after the
     * user has left the screen; then no snackbar is shown.
     */
    private void showValuesSavedMessage() {
        Log.d(TAG, "showMessageValueSaved");
        final View view = getView();

        if (view != null) {
            Snackbar.make(view, R.string.values_saved, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Same null guard as showValuesSavedMessage, with the unable_saving_values text.
     */
    private void showSaveErrorMessage() {

        Log.d(TAG, "showMessageUnableToSaveValues");
        final View view = getView();

        if (view != null) {
            Snackbar.make(view, R.string.unable_saving_values, Snackbar.LENGTH_LONG)
                    .show();
        }

    }
}
