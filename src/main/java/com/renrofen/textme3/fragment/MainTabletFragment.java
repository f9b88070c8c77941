/*
 * Hosts a main screen whose inbox child stays added while other child screens replace or cover it,
 * and routes navigation requests from the drawer, the bus, pending intents and inbox callbacks
 * into child-fragment changes. createLayoutConfig sizes the first toolbar container and installs
 * the drawer listener, which forwards item clicks to switchToFragment and widens that container as
 * the drawer slides in landscape. onCreateView binds views, builds the menu and adds the inbox
 * once; a PendingFragment stored before then is dispatched a single time when the inbox is in
 * place, then cleared. switchToFragment chooses the transition per tag, onBackPressed gives the
 * current child the first chance to consume back, and setInboxVisible is the shared helper for
 * showing or hiding the inbox.
 */
package com.renrofen.textme3.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.base.feature.drawer.DrawerController;
import com.renrofen.sdk.base.feature.drawer.DrawerEventListener;
import com.renrofen.sdk.base.feature.drawerconfig.DrawerConfigurator;
import com.renrofen.sdk.base.feature.profile.event.UserProfileEvent;
import com.renrofen.sdk.base.feature.toolbar.ToolbarConfig;
import com.renrofen.sdk.base.feature.toolbar.ToolbarConfigEvent;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.base.fragment.builder.FragmentBuilder;
import com.renrofen.sdk.event.action.FloatingActionButtonEvent;
import com.renrofen.sdk.event.navigation.ConfigureDrawerEvent;
import com.renrofen.sdk.event.navigation.ConfigureMenuEvent;
import com.renrofen.sdk.event.navigation.SwitchFragmentEvent;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.display.DisplayUtils.ScreenUtils;
import com.renrofen.sdk.util.support.resources.DimensionUtils;
import com.renrofen.sdk.widget.keyboard.KeyboardUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.drawer.menu.MenuFactory;
import com.renrofen.textme3.event.ComposerEvent;
import com.renrofen.textme3.event.CreditsAndPlansEvent;
import com.renrofen.textme3.event.UserProfileConfiguredEvent;
import com.renrofen.textme3.fragment.about.AboutFragment2;
import com.renrofen.textme3.fragment.contacts.ContactsFragment;
import com.renrofen.textme3.fragment.credits.CreditsAndPlansFragment;
import com.renrofen.textme3.fragment.drawerFragments.inbox.InboxFragment2;
import com.renrofen.textme3.fragment.phone.NewPhoneNumberConfirmationFragment;
import com.renrofen.textme3.fragment.phone.PhoneNumberFragment;
import com.renrofen.textme3.fragment.preference.PreferenceFragment;
import com.renrofen.textme3.fragment.sponsoredData.ui.SponsoredDataFragment;
import com.renrofen.textme3.navigation.pending.ActionPendingFragment;
import com.renrofen.textme3.navigation.pending.ComposePendingFragment;
import com.renrofen.textme3.navigation.pending.PendingFragment;
import com.renrofen.textme3.store.event.StorePurchaseEvent;
import com.renrofen.textme3.widget.AbstractComposerSelector;

public class MainTabletFragment extends BaseFragment {

    /**
     * Serves both as the log tag and as the sender tag of every SwitchFragmentEvent built in this
     * class.
     */
    public static final String logTag = MainTabletFragment.class.getSimpleName();
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Its layout params are cast to RelativeLayout.LayoutParams in onDrawerSlide, so this view
     * must stay a direct child of a RelativeLayout.
     */
    @Bind(R.id.first_toolbar_container)
    protected View mLeftToolbarView;

    /**
     * Stored through setPendingFragment or withPendingFragment and read by applyPendingFragment,
     * which dispatches it once and sets it back to null.
     */
    PendingFragment pendingFragment;
    /**
     * -1 means not measured yet; the first landscape drawer slide stores the container's width
     * here, and later slides add their offset to that stored value.
     */
    int toolbarBaseWidth = -1;

    /**
     * Takes no arguments; a pending fragment is chained on afterwards, as in
     * newInstance().setPendingFragment(pf).
     */
    public static MainTabletFragment newInstance() {

        MainTabletFragment fragment = new MainTabletFragment();
        return fragment;
    }

    /**
     * Only takes effect if set before onCreateView, since applyPendingFragment is called from
     * there or from the inbox back-stack listener; to act on an already created view, use
     * showPendingFragment.
     */
    public MainTabletFragment setPendingFragment(PendingFragment pendingFragment) {
        this.pendingFragment = pendingFragment;
        return this;
    }

    /**
     * Gives the base class the layout, child container, bus plugin, toolbar view ids with the
     * computed menu width, and the drawer listener that drives navigation.
     */
    @NonNull
    @Override
    public FragmentBuilder createLayoutConfig(@NonNull ScreenUtils.DeviceOrientation deviceOrientation) {

        int screenWidth = ScreenUtils.getScreenWidth();
        // Portrait uses the screen height and landscape the width, so the width is computed from
        // the long edge in either orientation.
        int menuWidth = (int) ((ScreenUtils.DeviceOrientation.isPortrait(getActivity()) ? ScreenUtils.getScreenHeight() : screenWidth));

        // A third of the space beside the closed mini drawer, plus the closed mini drawer
        menuWidth = (int) ((int) (menuWidth - DimensionUtils.getDimension(getContext(), R.dimen.mini_drawer_closed_width)) / 3 + DimensionUtils.getDimension(getContext(), R.dimen.mini_drawer_closed_width));

        // Example: a long edge of 1600 px with a closed mini drawer of 80 px gives (1600 - 80) =
        // 1520, cast to int and divided by 3 to 506, plus 80 = 586 px, passed with
        // first_toolbar_container.
        return new FragmentBuilder()
                .setLayout(R.layout.fragment_main_tablet)
                .setContainerId(R.id.fragment_container)
                .setPlugins(new Bus[]{TextMeUp.getBus()})
                .setToolbarConfig(new ToolbarConfig(R.id.toolbar, R.id.toolbar_shadow, R.id.toolbar)
                        .setViewIds(R.id.drawer_toggle,
                                R.id.first_toolbar_container,
                                menuWidth,
                                R.id.first_toolbar_menu,
                                R.id.first_toolbar_title,
                                R.id.second_toolbar_title,
                                R.id.secondary_drawer_toggle,
                                R.id.toolbar_separator))
                .setDrawerListener(new DrawerEventListener() {
                    @Override
                    public void onDrawerItemClicked(MenuItem item) {
                        Log.d(logTag, "onDrawerItemClicked " + item.toString());

                        // Items are matched on numeric ids, apart from About which uses its
                        // resource id; an id with no case does nothing. Case 111 sends no fragment
                        // because switchToFragment's inbox branch only calls setInboxVisible.
                        switch (item.getItemId()) {
                            case 116: {
                                // Same call as the new_phonenumber pending action;
                                // edit_phonenumber passes a looked-up PhoneNumber instead of null.
                                showPhoneNumberFragment(null);
                                break;
                            }
                            case 111: {
                                switchToFragment(new SwitchFragmentEvent(logTag, InboxFragment2.TAG));
                                break;
                            }
                            case 113: {
                                // The handler ignores its event argument, so passing null is
                                // enough to open the credits screen.
                                switchToCreditsAndPlansFragment(null);
                                break;
                            }
                            case 114: {
                                switchToFragment(new SwitchFragmentEvent(logTag, PreferenceFragment.TAG).setFragment(PreferenceFragment.newInstance()));
                                break;
                            }
                            case R.id.navigation_item_about: {
                                switchToFragment(new SwitchFragmentEvent(logTag, AboutFragment2.TAG).setFragment(AboutFragment2.newInstance()));
                                break;
                            }
                            case 112: {
                                switchToFragment(new SwitchFragmentEvent(logTag, ContactsFragment.TAG).setFragment(ContactsFragment.newInstance()));
                                break;
                            }
                            case 119: {
                                switchToFragment(new SwitchFragmentEvent(logTag, SponsoredDataFragment.TAG).setFragment(SponsoredDataFragment.newInstance()));
                                break;
                            }
                            case 118: {
                                switchToFragment(new SwitchFragmentEvent(logTag, QRCodeFragment.TAG).setFragment(QRCodeFragment.newInstance()));
                                break;
                            }
                        }
                    }

                    @Override
                    public void onDrawerOpened() {
                        // The inbox is refreshed only if it has been added; otherwise opening the
                        // drawer does nothing here.
                        InboxFragment2 inboxFragment = (InboxFragment2) findFragment(InboxFragment2.TAG);
                        if (inboxFragment != null)
                            inboxFragment.refresh();
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        super.onDrawerSlide(drawerView, slideOffset);

                        // Expand the width of the toolbar
                        if (ScreenUtils.DeviceOrientation.isLandscape(getContext())) {
                            if (toolbarBaseWidth == -1)
                                toolbarBaseWidth = mLeftToolbarView.getWidth();
                            Log.d(logTag, "Slide offset -> " + slideOffset);
                            // Example: opened width 240 px and closed width 80 px give maxOffset
                            // 160; at slideOffset 0.5, resultToAdd is 80, so a base width of 586
                            // becomes 666.
                            int maxOffset = (int) (DimensionUtils.getDimension(getContext(), R.dimen.mini_drawer_opened_width) - (DimensionUtils.getDimension(getContext(), R.dimen.mini_drawer_closed_width)));
                            Log.d(logTag, "Slide max (pixel) ->" + maxOffset);
                            int resultToAdd = (int) (maxOffset * slideOffset);
                            Log.d(logTag, "Slide diff (pixel) -> " + resultToAdd);
                            // Setting the params again is what makes the new width take effect.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftToolbarView.getLayoutParams();
                            layoutParams.width = resultToAdd + toolbarBaseWidth;
                            mLeftToolbarView.setLayoutParams(layoutParams);
                            Log.d(logTag, "onDrawerSlide " + layoutParams.width + " offset: " + slideOffset);

                        }
                    }
                });
    }


    /**
     * Toolbar and drawer colors are reapplied on every resume, before the base class's onResume
     * runs.
     */
    @Override
    public void onResume() {
        Log.d(logTag, "onResume");

        // Configure toolbar
        configureToolbarAndDrawer();

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the view from createLayoutConfig, so binding has to come after
        // it for mToolbar and mLeftToolbarView to be found.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        // Create menu
        setupMenu(view, MenuFactory.create(getActivity(), 111));

        // When an inbox with this tag is already present it is not added again and the pending
        // fragment is applied immediately; otherwise it waits for the back-stack listener after
        // the add.
        if (findFragment(InboxFragment2.TAG) == null) {
            // Create fragment
            InboxFragment2 inboxFragment = InboxFragment2.newInstance().setListener(new InboxFragment2.InboxFragmentListener() {
                @Override
                public void onInviteRequested() {
                    showInviteFragment();
                }

                @Override
                public void onComposerEvent(ComposerEvent event) {
                    handleComposerEvent(event);
                }

                @Override
                public void onComposeRequested() {
                    showComposeFragment();
                }
            });

            // applyPendingFragment clears the field after dispatch, so any later call from this
            // listener does nothing unless a new pending fragment has been set.
            addFragment(inboxFragment, InboxFragment2.TAG, new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Log.d(logTag, "InboxTabletFragment added");
                    applyPendingFragment();
                }
            });
        } else {
            applyPendingFragment();
        }

        return view;
    }

    /**
     * Builds an AnimatorSet from the event's animator and starts it on the main thread; attachment
     * open and close animators only play when the keyboard is not taller than half the screen,
     * NONE plays always, and any other type starts an empty set.
     */
    private void handleComposerEvent(ComposerEvent event) {
        Log.d(logTag, "onComposerEvent " + event.toString());

        final AnimatorSet animatorSet = new AnimatorSet();

        Log.d(logTag, "Screen Height " + ScreenUtils.getScreenHeight());
        Log.d(logTag, "Keyboard Height " + KeyboardUtils.getKeyboardHeight(getActivity()));
        boolean showOrHideToolbar = true;
        // Example: screen height 1600 and keyboard height 900 give 900 > 800, so the flag is true
        // and attachment open or close animators are skipped; with a 600 px keyboard they play.
        if (KeyboardUtils.getKeyboardHeight(getActivity()) > (ScreenUtils.getScreenHeight() / 2)) {
            showOrHideToolbar = true;
        } else {
            showOrHideToolbar = false;
        }

        Log.d(logTag, "showOrHideToolbar -> " + showOrHideToolbar);

        if (event.getType().equals(ComposerEvent.ComposerEventType.CLOSE_ATTACHMENT_CONTAINER)) {

            if (!showOrHideToolbar) {
                animatorSet.play(event.getAnimator());
            }

        } else if (event.getType().equals(ComposerEvent.ComposerEventType.OPEN_ATTACHMENT_CONTAINER)) {

            if (!showOrHideToolbar) {
                animatorSet.play(event.getAnimator());
            }

        } else if (event.getType().equals(ComposerEvent.ComposerEventType.NONE)) {

            animatorSet.play(event.getAnimator());

        }


        Log.d(logTag, "start animation set");
        if (!event.getFocusState().equals(AbstractComposerSelector.FocusState.UNFOCUSED)) {
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                }
            });
        }

        // Posting to the main looper starts the set on the UI thread even if the event arrived
        // elsewhere, which is why animatorSet is final for capture by the Runnable.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        });
    }

    /**
     * Makes the stored pending fragment one-shot: null means nothing to do, and after dispatch the
     * field is cleared.
     */
    private void applyPendingFragment() {
        if (pendingFragment != null) {
            dispatchPendingFragment(pendingFragment);
            pendingFragment = null;
        }
    }

    /**
     * InviteFragment is attached by switchToFragment through its own attachTo with a bottom slide
     * rather than replaced.
     */
    private void showInviteFragment() {
        switchToFragment(new SwitchFragmentEvent(logTag, InviteFragment.TAG).setFragment(InviteFragment.newInstance(ColorSet.getDefault())));
    }

    /**
     * Dispatches at once without storing; inbox actions are skipped if no inbox has been added
     * yet, since findFragment then returns null.
     */
    public void showPendingFragment(PendingFragment pendingFragment) {
        dispatchPendingFragment(pendingFragment);
    }

    /**
     * Checks run in a fixed order: for an ActionPendingFragment, isShowInbox wins over
     * isInboxAction, which wins over the action string; a ComposePendingFragment either opens
     * compose here or opens itself. Null and other types are ignored.
     */
    private void dispatchPendingFragment(PendingFragment pf) {
        if (pf != null) {
            if (pf instanceof ActionPendingFragment) {
                if (((ActionPendingFragment) pf).isShowInbox()) {
                    setInboxVisible(true);
                } else if (((ActionPendingFragment) pf).isInboxAction()) {
                    // The inbox is hidden before the action is passed to it.
                    setInboxVisible(false);

                    InboxFragment2 inboxFragment2 = (InboxFragment2) findFragment(InboxFragment2.TAG);
                    if (inboxFragment2 != null) {
                        inboxFragment2.handleAction((ActionPendingFragment) pf);
                    }
                } else {

                    String action = ((ActionPendingFragment) pf).getAction();

                    if (action != null) {
                        // Any action with this prefix goes to handleAction and never reaches the
                        // switch below.
                        if (action.startsWith("offerwall_")) {

                            handleAction(((ActionPendingFragment) pf));
                        } else {

                            // action is non-null here, which the switch needs because a switch on
                            // a null String throws NullPointerException; actions with no case do
                            // nothing.
                            switch (action) {
                                case "edit_phonenumber": {
                                    String phoneNumberText = ((ActionPendingFragment) pf).getPhoneNumber();
                                    if (phoneNumberText != null) {
                                        // Missing number text or no stored PhoneNumber matching it
                                        // means nothing is opened.
                                        PhoneNumber phoneNumber = PhoneNumber.findByNumber(getActivity(), phoneNumberText);
                                        if (phoneNumber != null) {
                                            showPhoneNumberFragment(phoneNumber);
                                        }
                                    }
                                    break;
                                }
                                case "video_premium": // Dispatched like the video
                                // video_premium, buy_credits, video and invite all end in
                                // handleAction, which posts a store purchase event.
                                case "buy_credits":
                                case "video": {
                                    handleAction((ActionPendingFragment) pf);
                                    break;
                                }
                                case "refill": {
                                    // Nothing is opened for a refill
                                    break;
                                }
                                case "invite": {
                                    handleAction((ActionPendingFragment) pf);
                                    break;
                                }
                                case "new_phonenumber": {
                                    showPhoneNumberFragment(null);
                                    break;

                                }
                            }
                        }

                    } else {
                        Log.i(logTag, "Intent Action is null ");
                    }
                }
            } else if (pf instanceof ComposePendingFragment) {
                // A direct compose opens ComposeFragment inside this fragment; otherwise the
                // pending fragment opens itself from the activity.
                if (((ComposePendingFragment) pf).isDirectCompose()) {
                    showPendingCompose(((ComposePendingFragment) pf));
                } else {
                    ((ComposePendingFragment) pf).open(getActivity());
                }
            }
        }
    }

    /**
     * Copies the pending uri, image uri, attachment uri and initial text into a new
     * ComposeFragment; setTitleResource receives the screen height minus the keyboard height.
     */
    private void showPendingCompose(ComposePendingFragment pf) {
        Log.d(logTag, "switchToComposeFragment -> " + pf.toString());

        switchToFragment(new SwitchFragmentEvent(logTag, ComposeFragment.TAG).setFragment(ComposeFragment.newInstance().setTablet().setColorSet(ColorSet.getDefault()).setPendingUri(pf.getPendingUri()).setImageUri(pf.getImageUri()).setAttachmentUri(pf.getAttachmentUri()).setInitialText(pf.getInitialText()).setTitleResource(ScreenUtils.getScreenHeight(getContext()) - KeyboardUtils.getKeyboardHeight(getActivity()))));
    }

    /**
     * Bus handler whose event argument is unused, which is why the drawer can call it with null;
     * closing the credits screen opens compose in invite mode.
     */
    @Subscribe
    public void switchToCreditsAndPlansFragment(CreditsAndPlansEvent event) {
        switchToFragment(new SwitchFragmentEvent(logTag, CreditsAndPlansFragment.TAG).setFragment(CreditsAndPlansFragment.newInstance().setListener(new CreditsAndPlansFragment.CreditsAndPlansListener() {
            @Override
            public void onClose() {
                showComposeFragment();
            }
        })));
    }

    /**
     * Unlike the pending and floating-button paths, this compose screen is put in invite mode and
     * has no color set applied.
     */
    private void showComposeFragment() {
        switchToFragment(new SwitchFragmentEvent(logTag, ComposeFragment.TAG).setFragment(ComposeFragment.newInstance().setTablet().setInviteMode().setTitleResource(ScreenUtils.getScreenHeight(getContext()) - KeyboardUtils.getKeyboardHeight(getActivity()))));
    }

    private void showPhoneNumberFragment(PhoneNumber phoneNumber) {
        switchToFragment(new SwitchFragmentEvent(logTag, PhoneNumberFragment.PhoneNumberFragmentTag).setFragment(PhoneNumberFragment.newInstance().setPhoneNumber(phoneNumber)));
    }

    /**
     * Posts only while the action is not marked handled; this method does not mark it, so the flag
     * is expected to be set elsewhere.
     */
    private void handleAction(ActionPendingFragment af) {

        if (!af.isHandled()) {
            getBus().post(new StorePurchaseEvent(af.getAction(), af.getProductId()));
        }
    }

    /**
     * Each profile field is applied only when non-null; the avatar needs both url and placeholder,
     * and a reset is done only when the avatar is not given. Without a drawer controller the event
     * is ignored.
     */
    @Subscribe
    public void onUserProfileUpdated(UserProfileEvent event) {

        final DrawerController drawerController = getDrawerController();

        if (drawerController != null) {

            if (event.getName() != null) {
                drawerController.setName(event.getName());
            }

            if (event.getSubtitle() != null) {
                drawerController.setSubtitle(event.getSubtitle());
            }

            if (event.getAvatarUrl() != null && event.getPlaceholder() != null) {
                drawerController.setAvatar(event.getAvatarUrl(), event.getPlaceholder());
            } else if (event.isReset()) {
                drawerController.reset();
            }

        }
    }


    /**
     * The matching setDrawerEnabled(false) is in onBackPressed for the compose screen; this
     * handler is the only place in this class that enables the drawer.
     */
    @Subscribe
    public void onUserProfileConfigured(UserProfileConfiguredEvent event) {
        setDrawerEnabled(true);
    }

    private void configureToolbarAndDrawer() {

        new ToolbarConfigEvent(this)
                .setColor(ColorSet.getDefault().getPrimaryColor());

        // The drawer receives the default secondary color through the base class's
        // applyDrawerConfigurator.
        applyDrawerConfigurator(new DrawerConfigurator(this).setColor(ColorSet.getDefault().getSecondaryColor()));
    }

    /**
     * Forwards the bus request to the base class's configureDrawer.
     */
    @Subscribe
    public void onConfigureDrawerRequested(ConfigureDrawerEvent event) {
        configureDrawer(event);
    }

    /**
     * Forwards the bus request to the base class's configureToolbar.
     */
    @Subscribe
    public void onConfigureToolbarRequested(ToolbarConfigEvent event) {
        configureToolbar(event);
    }

    /**
     * Same compose setup as showPendingCompose but with no pending content, and using
     * getScreenHeight() without a context.
     */
    @Subscribe
    public void onFloatingActionButtonEvent(FloatingActionButtonEvent event) {
        switchToFragment(new SwitchFragmentEvent(logTag, ComposeFragment.TAG).setFragment(ComposeFragment.newInstance().setTablet().setColorSet(ColorSet.getDefault()).setTitleResource(ScreenUtils.getScreenHeight() - KeyboardUtils.getKeyboardHeight(getActivity()))));
    }

    /**
     * A repeated tap on an open SponsoredDataFragment steps back inside it and stops. Otherwise
     * the switch is recorded and applied only when the tag differs from the current one, or for
     * the compose tag, which is re-attached even when current. Tags not in the chain are recorded
     * but change nothing.
     */
    @Override
    @Subscribe
    public void switchToFragment(SwitchFragmentEvent fse) {

        if (fse.getFragment() instanceof SponsoredDataFragment) {

            if (fse.getTag().equals(getCurrentTag())) {
                // We are on this page and user clicked again to go back
                SponsoredDataFragment fragment = (SponsoredDataFragment) findFragment(SponsoredDataFragment.TAG);
                if (fragment.isOpen()) {
                    fragment.back(getContext());
                    return;
                }
            }
        }

        // Example: current tag ContactsFragment.TAG with an event for the same tag does nothing;
        // an event for ComposeFragment.TAG while compose is current still proceeds.
        if (!fse.getTag().equals(getCurrentTag()) || fse.getTag().equals(ComposeFragment.TAG)) {
            //  Replace if we are not on this fragment
            recordFragmentSwitch(fse);


            if (InboxFragment2.TAG.equalsIgnoreCase(fse.getTag())) {
                setInboxVisible(true);
            } else if (ContactsFragment.TAG.equalsIgnoreCase(fse.getTag())) {
                replaceFragment(fse.getFragment(), fse.getTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            } else if (PhoneNumberFragment.PhoneNumberFragmentTag.equalsIgnoreCase(fse.getTag())) {
                replaceFragment(fse.getFragment(), fse.getTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            } else if (PreferenceFragment.TAG.equalsIgnoreCase(fse.getTag())) {
                replaceFragment(fse.getFragment(), fse.getTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            } else if (CreditsAndPlansFragment.TAG.equalsIgnoreCase(fse.getTag())) {
                replaceFragment(fse.getFragment(), fse.getTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            } else if (AboutFragment2.TAG.equalsIgnoreCase(fse.getTag())) {
                replaceFragment(fse.getFragment(), fse.getTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            } else if (ComposeFragment.TAG.equalsIgnoreCase(fse.getTag())) {

                if (getCurrentTag() != null || getCurrentTag().equals(ComposeFragment.TAG)) {
                    setInboxVisible(false);
                }

                ComposeFragment fragment = ((ComposeFragment) fse.getFragment());
                fragment.setComposerListener(AbstractComposerSelector.FocusState.KEYBOARD); // Focus on the keyboard
                // Compose and Invite attach themselves to this host with a bottom slide instead of
                // going through replaceFragment.
                fragment.attachTo(this, fse.getTag(), R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            } else if (InviteFragment.TAG.equalsIgnoreCase(fse.getTag())) {
                InviteFragment inviteFragment = ((InviteFragment) fse.getFragment());
                inviteFragment.attachTo(this, fse.getTag(), R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            } else if (SponsoredDataFragment.TAG.equalsIgnoreCase(fse.getTag())) {
                replaceFragment(fse.getFragment(), fse.getTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            } else if (NewPhoneNumberConfirmationFragment.TAG.equalsIgnoreCase(fse.getTag())) {
                // This screen and QRCodeFragment slide in from the right and out to the right,
                // while the other replaced screens fade in and out.
                replaceFragment(fse.getFragment(), fse.getTag(), R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            } else if (QRCodeFragment.TAG.equalsIgnoreCase(fse.getTag())) {
                replaceFragment(fse.getFragment(), fse.getTag(), R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            }
        }
    }

    /**
     * Handle the back press on the main view, redirect to current view
     *
     * @return whether the back press was handled
     */
    @Override
    public boolean onBackPressed() {

        // With no child fragments this returns false, leaving back to the activity. The inbox
        // result is returned as it is; most other screens get first refusal, are popped if they
        // decline, and report handled in either case; an unknown tag returns false.
        boolean supported = false;

        if (hasFragments()) {

            Log.d(logTag, "onBackPressed");

            if (getCurrentTag().equals(InboxFragment2.TAG)) {
                supported = ((InboxFragment2) getCurrentFragment()).onBackPressed();
            } else if (getCurrentTag().equals(ContactsFragment.TAG)) {
                supported = ((ContactsFragment) getCurrentFragment()).onBackPressed();
                if (!supported)
                    popCurrentFragment();
                supported = true;
            } else if (getCurrentTag().equals(PhoneNumberFragment.PhoneNumberFragmentTag)) {

                supported = ((PhoneNumberFragment) getCurrentFragment()).onBackPressed();
                if (!supported) {
                    // A phone number screen opened from the inbox reloads the inbox numbers before
                    // being popped, so the inbox shows any changes.
                    if (((PhoneNumberFragment) getCurrentFragment()).isFromInbox()) {
                        InboxFragment2 inboxFragment = (InboxFragment2) findFragment(InboxFragment2.TAG);
                        if (inboxFragment != null)
                            inboxFragment.reloadPhoneNumbers();
                    }

                    popCurrentFragment();
                }

                supported = true;
            } else if (getCurrentTag().equals(PreferenceFragment.TAG)) {
                supported = ((PreferenceFragment) getCurrentFragment()).onBackPressed();
                if (!supported) {
                    popCurrentFragment();
                }
                supported = true;
            } else if (getCurrentTag().equals(CreditsAndPlansFragment.TAG)) {
                supported = ((CreditsAndPlansFragment) getCurrentFragment()).onBackPressed();
                if (!supported) {
                    popCurrentFragment();
                }
                supported = true;
            } else if (getCurrentTag().equals(AboutFragment2.TAG)) {
                supported = ((AboutFragment2) getCurrentFragment()).onBackPressed();
                if (!supported) {
                    popCurrentFragment();
                }
                supported = true;

            } else if (getCurrentTag().equals(ComposeFragment.TAG)) {

                // Compose is not popped here; the drawer is only disabled and back is reported
                // handled.
                setDrawerEnabled(false);
                supported = true;
            } else if (getCurrentTag().equals(SponsoredDataFragment.TAG)) {
                supported = ((SponsoredDataFragment) getCurrentFragment()).onBackPressed();
                if (!supported) {
                    popCurrentFragment();
                }
                supported = true;
            } else if (getCurrentTag().equals(NewPhoneNumberConfirmationFragment.TAG)) {
                // The inbox is shown again without popping the confirmation screen.
                setInboxVisible(true);
                supported = true;
            } else if (getCurrentTag().equals(QRCodeFragment.TAG)) {
                popCurrentFragment();
                supported = true;
            }
        }

        return supported;
    }

    /**
     * Shows or hides the inbox, which stays added under the other screens.
     */
    private void setInboxVisible(boolean visible) {
        // A transaction runs only when the state must change: isHidden() == visible is true for a
        // hidden inbox being shown or a shown inbox being hidden. commitAllowingStateLoss avoids
        // an exception after state is saved, at the cost of the change possibly not being
        // restored.
        android.support.v4.app.Fragment inbox = findFragment(InboxFragment2.TAG);
        if (inbox != null && inbox.isHidden() == visible) {
            android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            (visible ? transaction.show(inbox) : transaction.hide(inbox)).commitAllowingStateLoss();
        }
    }

    /**
     * Pop the current fragment and close the drawer
     */
    private void popCurrentFragment() {
        // The inbox is hidden before the current tag is popped, and the drawer is closed after the
        // pop.
        setInboxVisible(false);
        popFragment(getCurrentTag());

        getDrawerController().closeDrawer();
    }

    @Subscribe
    public void onConfigureMenuRequested(ConfigureMenuEvent event) {
        // Nothing to configure
    }


    /**
     * The host activity is cast to MainActivity, so attaching to any other activity throws
     * ClassCastException; its progress indicator is removed once this fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((MainActivity) getActivity()).removeProgressIndicator();
    }

    /**
     * Alias of setPendingFragment with the same chaining result.
     */
    public MainTabletFragment withPendingFragment(PendingFragment pendingFragment) {
        return setPendingFragment(pendingFragment);
    }

    /**
     * Direct lookup in the child fragment manager; returns null when no child has the tag.
     */
    public android.support.v4.app.Fragment getChildFragment(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * @return false when the back press is left to the activity
     */
    public boolean handleBack() {
        // Same result as onBackPressed, for callers outside the fragment.
        return onBackPressed();
    }
}
