/*
 * Hosts a stack of screens in its child container that starts at the inbox. Drawer item ids, bus
 * events and the callbacks of the child screens are routed into switchToFragment or
 * showDrawerFragment, which pick an animation for each screen tag and add the screen over the
 * inbox. Screens that belong over the parent screen go through forwardFragment instead. Each child
 * screen gets its callbacks from a listener factory here, and refreshCurrentFragment attaches them
 * again to a top screen that was found rather than built. Intent data given before the view exists
 * can open the compose screen once the inbox is up; data given through setIntentData is acted on
 * at the next resume. The activity's action bar follows the top screen's own toolbar, or this
 * container's toolbar when that screen has none, and is re-chosen on every back stack change.
 */
package com.renrofen.textme3.fragment;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.SkuDetails;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.base.feature.toolbar.ToolbarFeature;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.base.fragment.callback.TransactionCallback;
import com.renrofen.sdk.base.fragment.config.FragmentBuilder;
import com.renrofen.sdk.event.fragment.ClearBackStackEvent;
import com.renrofen.sdk.event.fragment.SwitchFragmentEvent;
import com.renrofen.sdk.event.ui.FloatingActionButtonEvent;
import com.renrofen.sdk.impl.fragment.ColorPickerFragment;
import com.renrofen.sdk.impl.fragment.CountryPickerFragment;
import com.renrofen.sdk.impl.fragment.contact.ContactListFragment;
import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.ColorUtil;
import com.renrofen.sdk.util.device.screen.ScreenUtils.DeviceOrientation;
import com.renrofen.sdk.util.transition.TransitionUtil;
import com.renrofen.sdk.widget.color.ColorPickerCircle;
import com.renrofen.textme3.R;
import com.renrofen.textme3.calllog.CallLogTabHostFragment;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberDeleteRequest;
import com.renrofen.textme3.api.phoneNumber.response.ChoosePhoneNumberResponse;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.composer.ComposerListener;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.event.ComposerEvent;
import com.renrofen.textme3.event.ComposerEvent.ComposerEventType;
import com.renrofen.textme3.event.InboxShownEvent;
import com.renrofen.textme3.event.PhoneNumberDetailsEvent;
import com.renrofen.textme3.event.PhoneNumberSettingsEvent;
import com.renrofen.textme3.event.PhoneNumberSetupEvent;
import com.renrofen.textme3.event.SendComposition;
import com.renrofen.textme3.event.SimulateDrawerItemClickedEvent;
import com.renrofen.textme3.drawer.menu.MenuFactory;
import com.renrofen.sdk.base.feature.drawer.DrawerEventListener;
import com.renrofen.textme3.fragment.about.AboutFragment;
import com.renrofen.textme3.fragment.contact.AppAccountPickerFragment;
import com.renrofen.textme3.fragment.contact.ContactDetailFragment;
import com.renrofen.textme3.fragment.contact.ContactPickerFragment;
import com.renrofen.textme3.fragment.contact.ContactsFragment;
import com.renrofen.textme3.fragment.conversationinfo.ConversationInfoFragment;
import com.renrofen.textme3.fragment.drawerFragments.inbox.InboxFragment;
import com.renrofen.textme3.fragment.listener.AboutListener;
import com.renrofen.textme3.fragment.listener.InAppStoreListener;
import com.renrofen.textme3.fragment.listener.InboxListener;
import com.renrofen.textme3.fragment.listener.PhoneNumberListListener;
import com.renrofen.textme3.fragment.phone.MyPhoneNumberListFragment;
import com.renrofen.textme3.fragment.phone.NewPhoneNumberConfirmationFragment;
import com.renrofen.textme3.fragment.phone.PhoneNumberDetailsFragment;
import com.renrofen.textme3.fragment.phone.PhoneNumberPickerFragment;
import com.renrofen.textme3.fragment.preference.PreferenceFragment;
import com.renrofen.textme3.fragment.preference.voicemail.VoicemailSettingsFragment;
import com.renrofen.textme3.fragment.sponsoredData.SponsoredDataProductsFragment;
import com.renrofen.textme3.intent.pending.ComposePendingFragment;
import com.renrofen.textme3.intent.pending.PendingFragment;
import com.renrofen.textme3.store.AbstractInAppStoreFragment;
import com.renrofen.textme3.store.InAppProductDetailFragment;
import com.renrofen.textme3.store.InAppStoreFragment;
import com.renrofen.textme3.store.ReferFragment;
import com.renrofen.textme3.store.SkuDetailsHelper;
import com.renrofen.textme3.store.StoreFragment;
import com.renrofen.textme3.session.CurrentUser;

import java.util.Map;

public class MainToolbarContainerFragment extends BaseFragment {

    /**
     * Sender tag of most switch events built here, compared against in switchToFragment, and also
     * the log tag.
     */
    public final static String TAG = MainToolbarContainerFragment.class.getSimpleName();
    /**
     * Child tag the conversation info screen is added under when a conversation's menu asks for
     * it.
     */
    private static final String CONVERSATION_INFO_TAG = "ConversationInfoFragment";


    /**
     * The binder looks this view up as optional, so it may be null; the code that uses it checks
     * for null first. It is the action bar whenever the top screen has no toolbar of its own.
     */
    @Nullable
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Bound as required, so binding stops with an error if the layout lacks it; the same id is
     * handed to the toolbar feature in createLayoutConfig.
     */
    @Bind(R.id.toolbar_layout)
    View mToolbarLayout;


    /**
     * Data from the launching intent. withIntentData sets it before the view exists, and
     * showComposeFragment reads it then; setIntentData sets it later together with the pending
     * flag, and onResume reads it then.
     */
    PendingFragment intentData;
    /**
     * Must be set through withListener before the view is created: showComposeFragment calls
     * onReady on it directly when there is no compose request, and switchToFragment calls it after
     * a compose switch.
     */
    private ContainerListener listener;

    /**
     * Set by setIntentData and cleared by onResume once it has acted, so each piece of pending
     * data is handled by only one resume.
     */
    boolean intentDataPending = false;


    /**
     * Builder-style setter that leaves the pending flag false, so onResume ignores this data and
     * only showComposeFragment, during view creation, can use it.
     */
    public MainToolbarContainerFragment withIntentData(ComposePendingFragment intentData) {
        this.intentData = intentData;
        return this;
    }

    public MainToolbarContainerFragment withListener(ContainerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Host callbacks: onReady once the first screen (inbox or compose) is in place,
     * onNumberSelected when the inbox asks to call a number.
     */
    public interface ContainerListener {
        void onReady();
        void onNumberSelected(String phoneNumber);
    }

    public static MainToolbarContainerFragment newInstance() {
        MainToolbarContainerFragment fragment = new MainToolbarContainerFragment();
        return fragment;
    }

    @NonNull
    @Override
    public FragmentBuilder createLayoutConfig(@NonNull DeviceOrientation orientation) {
        return new FragmentBuilder()
                .setLayoutId(R.layout.fragment_main_toolbar_container)
                .setContainerId(R.id.fragment_container)
                .setBuses(new Bus[]{TextMeUp.getBus()})
                .addFeature(new ToolbarFeature(R.id.toolbar, R.id.toolbar_shadow, R.id.toolbar_layout))
                .setDrawerListener(new DrawerEventListener() {
                    // Real drawer taps take the same path as simulated ones, ending in the item id
                    // switch.
                    @Override
                    public void onDrawerItemClicked(MenuItem item) {
                        onDrawerItemSelected(item);
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout it got from createLayoutConfig; binding has to follow
        // at once so that mToolbar and mToolbarLayout are set before the back stack listener or
        // handOverToolbar use them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        // The drawer's menu (the activity's NavigationView), as the tablet screen builds it
        setupMenu(getActivity().findViewById(R.id.drawer_layout), MenuFactory.create(getActivity(), 111));
        // A screen coming back on top takes its own toolbar again, or this container's
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The screen left on top after a push or a pop; it may be null, and every use
                // below checks for that.
                Fragment top = getCurrentFragment();
                // findViewById searches the whole subtree of the top screen, so this can also find
                // a toolbar that belongs to a fragment nested inside it, which the loop below
                // rules out.
                Toolbar toolbar = top != null && top.getView() != null ? (Toolbar) top.getView().findViewById(R.id.toolbar) : null;
                // not the toolbar of a part of its page (Settings' profile part)
                for (Fragment part : top != null ? top.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                    // A toolbar that lies inside one of the top screen's nested fragments belongs
                    // to that part, not to the screen, so it is dropped and the container's own
                    // bar is used instead.
                    if (toolbar != null && part != null && part.getView() != null && part.getView().findViewById(R.id.toolbar) == toolbar) {
                        toolbar = null;
                    }
                }
                // null gives the action bar back to this container's own toolbar; a toolbar found
                // outside this view is refused by handOverToolbar.
                handOverToolbar(toolbar);
            }
        });

        // Initialize with the inbox
        InboxFragment inboxFragment = (InboxFragment) findChildFragment(InboxFragment.TAG);
        // The child fragment manager can still hold the inbox when the view is created again; then
        // it only needs its listener back. Otherwise it is added now.
        if (inboxFragment == null) {
            // The follow-up steps are passed as a back stack listener, so they run once the add
            // has changed the back stack, and the checks below see the inbox on the stack.
            addFragment(InboxFragment.newInstance().setListener(createDialpadListener()), InboxFragment.TAG, new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Log.d(TAG, "InboxFragment added");
                    // Order matters: the compose request is checked first, then the top screen
                    // gets its listener, then the rest of the app is told the inbox is showing.
                    showComposeFragment();
                    refreshCurrentFragment();
                    TextMeUp.getEventBus().post(new InboxShownEvent());
                }
            });
        } else {
            // The kept inbox gets a fresh listener, then the same three steps run, with the
            // listener refresh done before the compose check.
            inboxFragment.setListener(createDialpadListener());
            refreshCurrentFragment();
            showComposeFragment();
            TextMeUp.getEventBus().post(new InboxShownEvent());
        }


        return view;

    }

    @Override
    public void onResume() {
        // Called on every resume, but it acts only when setIntentData has flagged new data since
        // the last one.
        super.onResume();

        // A ComposePendingFragment leads to a screen change: the dialpad for a number, else the
        // compose screen. Any other pending data is dropped when the flag is cleared below.
        if (intentDataPending) {
            if (intentData instanceof ComposePendingFragment) {
                ComposePendingFragment pending = (ComposePendingFragment) intentData;

                // Both conditions are needed. A dialpad request without a number falls through to
                // the compose check, and a number without a dialpad request does too.
                if (pending.isDialpadRequested() && pending.getProvidedNumber() != null) {

                    Bundle arguments = new Bundle();
                    // The number travels to the dialpad as a fragment argument under this key, not
                    // through setTo as showDialpad(String, String) passes it.
                    arguments.putString("EXTRA_KEY_PROVIDED_NUMBER_FROM_EXTERNAL_APP", pending.getProvidedNumber());

                    DialpadFragment fragment = DialpadFragment.newInstance(ColorSet.getDefault());
                    fragment.setArguments(arguments);

                    // Goes through switchToFragment, which skips the switch when a dialpad is
                    // already on top.
                    switchToFragment(new SwitchFragmentEvent(TAG, DialpadFragment.TAG).withFragment(fragment));


                } else if (pending.isDirectCompose()) {
                    // showComposeFragment clears intentData after reading it, so the compose
                    // request is served at most once.
                    showComposeFragment();
                }


            }

            intentDataPending = false;
        }

    }

    /**
     * Listeners are set on screen instances, so a screen that was found by tag rather than built
     * here must get them again. This picks the factory by the tag of the top screen and sets its
     * listener, just as the show methods did when the screen was first added. Screens whose tag
     * has no branch are left unchanged.
     */
    private void refreshCurrentFragment() {

        String currentFragmentTag = getCurrentFragmentTag();

        if (currentFragmentTag.equals(DialpadFragment.TAG)) {

            DialpadFragment dialpadFragment = (DialpadFragment) findChildFragment(DialpadFragment.TAG);
            dialpadFragment.setListener(createDialpadCallbacks());

        } else if (currentFragmentTag.equals(ContactPickerFragment.TAG)) {

            ContactPickerFragment contactsFragment = (ContactPickerFragment) findChildFragment(ContactPickerFragment.TAG);
            // The contact picker was opened from the dialpad, so the dialpad is looked up by tag
            // to be the target of the chosen number.
            DialpadFragment dialpadFragment = (DialpadFragment) findChildFragment(DialpadFragment.TAG);
            contactsFragment.setOnContactSelectedListener(createContactSelectionListener(dialpadFragment));

        } else if (currentFragmentTag.equals(MyPhoneNumberListFragment.TAG)) {
            MyPhoneNumberListFragment phoneNumberFragment = (MyPhoneNumberListFragment) findChildFragment(MyPhoneNumberListFragment.TAG);
            phoneNumberFragment.setListener(createPhoneNumberListListener());

        } else if (currentFragmentTag.equals(InAppStoreFragment.TAG)) {
            InAppStoreFragment inAppStoreFragment = (InAppStoreFragment) findChildFragment(InAppStoreFragment.TAG);
            inAppStoreFragment.setListener(createInAppStoreListener());

        } else if (currentFragmentTag.equals(AboutFragment.TAG)) {
            AboutFragment aboutFragment = (AboutFragment) findChildFragment(AboutFragment.TAG);
            aboutFragment.setListener(createAboutListener());

        } else if (currentFragmentTag.equals(StoreFragment.TAG)) {

            StoreFragment storeFragment = (StoreFragment) findChildFragment(StoreFragment.TAG);
            storeFragment.setListener(createStoreListener());
        } else if (currentFragmentTag.equals(PhoneNumberDetailsFragment.TAG)) {

            PhoneNumberDetailsFragment f = (PhoneNumberDetailsFragment) findChildFragment(PhoneNumberDetailsFragment.TAG);
            f.setListener(createPhoneNumberDetailsListener());

        } else if (currentFragmentTag.equals(CountryPickerFragment.TAG)) {

            // Country change
            CountryPickerFragment countryFragment = (CountryPickerFragment) findChildFragment(CountryPickerFragment.TAG);
            countryFragment.setListener(createCountryListener());

        } else if (currentFragmentTag.equals(ComposeFragment.TAG)) {
            ComposeFragment composerFragment = (ComposeFragment) findChildFragment(ComposeFragment.TAG);
            composerFragment.setComposerListener(createComposerListener());
        } else if (currentFragmentTag.equals(ConversationFragment.TAG)) {
            ((ConversationFragment) findChildFragment(ConversationFragment.TAG)).setConversationListener(createConversationListener());
        }

    }

    /**
     * Create Dialpad Listener to dispatch the called number.
     */
    private InboxListener createDialpadListener() {
        // Call requests go out to the host through notifyNumberSelected; dialpad and refer
        // requests open those screens inside this container.
        return new InboxListener() {
            @Override
            public void onCallRequested(String number) {
                notifyNumberSelected(number);
            }

            @Override
            public void onDialpadRequested() {
                showDialpad();
            }

            @Override
            public void onReferRequested() {
                showReferScreen();
            }
        };
    }


    /**
     * Show the Compose fragment or alert listener by finishing fragment
     */
    private void showComposeFragment() {
        // The instanceof test is also false for null. The switch is posted to the Handler so it
        // runs after the current call returns rather than in the middle of view creation.
        // A number to dial is left to onResume.
        if (intentData instanceof ComposePendingFragment && ((ComposePendingFragment) intentData).isDirectCompose()) {
            // Captured, then cleared so that a later view creation or resume does not open the
            // compose screen again.
            final ComposePendingFragment pending = (ComposePendingFragment) intentData;
            intentData = null;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The compose screen is built with the intent's pending URIs and initial text
                    // plus a fresh composer listener. switchToFragment then decides whether it
                    // goes over the parent or replaces everything above the inbox.
                    switchToFragment(new SwitchFragmentEvent(TAG, ComposeFragment.TAG)
                            .withFragment(ComposeFragment.newInstance()
                                    .setComposerListener(createComposerListener())
                                    .setColorSet(ColorSet.getDefault())
                                    .setPendingUri(pending.getPendingUri())
                                    .setImageUri(pending.getImageUri())
                                    .setAttachmentUri(pending.getAttachmentUri())
                                    .setInitialText(pending.getInitialText())));
                }
            });
        } else {
            // No compose request: the inbox is the first screen, so the host is told the container
            // is ready.
            listener.onReady();
        }

    }

    /**
     * Send Message to the listener to call it with Dialpad
     */
    private void notifyNumberSelected(String number) {
        // Unlike the onReady calls, this one tolerates the listener not being set.
        if (this.listener != null) {
            listener.onNumberSelected(number);
        }

    }

    /**
     * Show the dialpad fragment
     */
    public void showDialpad() {
        // A new dialpad each time, set to portrait and prepared before it gets the dialpad
        // callbacks; switchToFragment ignores it when a dialpad is already on top.
        switchToFragment(new SwitchFragmentEvent(TAG, DialpadFragment.TAG)
                .withFragment(DialpadFragment
                        .newInstance(ColorSet.getDefault())
                        .setOrientation(DeviceOrientation.PORTRAIT)
                        .prepare()
                        .setListener(createDialpadCallbacks())));

    }

    /**
     * Same as showDialpad(), with the destination number and country code preset on the new
     * dialpad.
     */
    public void showDialpad(String to, String countryCode) {

        switchToFragment(new SwitchFragmentEvent(TAG, DialpadFragment.TAG)
                .withFragment(DialpadFragment.newInstance(ColorSet.getDefault())
                        .setTo(to).setCountryCode(countryCode).setOrientation(DeviceOrientation.PORTRAIT).prepare()
                        .setListener(createDialpadCallbacks())));
    }

    /**
     * The country button opens the country picker, and the contacts button opens a contact picker
     * bound to the dialpad instance that was clicked.
     */
    private DialpadFragment.Listener createDialpadCallbacks() {
        return new DialpadFragment.Listener() {
            @Override
            public void onCountryClicked(DialpadFragment fragment) {
                showCallsFragment();
            }

            @Override
            public void onContactsClicked(DialpadFragment fragment) {
                showContactPicker(fragment);
            }
        };
    }

    /**
     * The event carries no fragment: switchToFragment builds the country picker itself, with
     * createCountryListener attached.
     */
    private void showCallsFragment() {
        switchToFragment(new SwitchFragmentEvent(TAG, CountryPickerFragment.TAG));
    }

    private void showContactPicker(final DialpadFragment dialpadFragment) {
        // The dialpad that asked is captured by the selection listener, so the chosen number goes
        // into that instance.
        switchToFragment(new SwitchFragmentEvent(TAG, ContactPickerFragment.TAG)
                .withFragment(ContactPickerFragment.newInstance(461)
                        .asPicker()
                        .setOnContactSelectedListener(createContactSelectionListener(dialpadFragment))));
    }

    /**
     * Create a contact selection listener that closes the contact picker and
     * passes the first number of the selected contact to the Dialpad fragment.
     */
    private ContactListFragment.OnContactSelectedListener createContactSelectionListener(final DialpadFragment dialpadFragment) {
        return new ContactListFragment.OnContactSelectedListener() {
            @Override
            public void onContactSelected(DeviceContact contact) {
                // Popping first brings the dialpad back on top before the number is inserted into
                // it.
                popBackStack(false); // Closes contact

                // A contact with no number list, or an empty one, only closes the picker. With
                // several numbers, only the one at index 0 is inserted.
                if (contact.getPhoneNumbers() != null && contact.getPhoneNumbers().size() > 0) {
                    dialpadFragment.insertNumber(contact.getPhoneNumbers().get(0).getNumber());
                }

            }
        };
    }


    /**
     * The drawer tags that switchToFragment hands on to showDrawerFragment once no earlier branch
     * has matched; compared without regard to case.
     */
    private boolean isRootFragment(SwitchFragmentEvent event) {
        return (event.getFragmentTag().equalsIgnoreCase(ContactPickerFragment.TAG) ||
                event.getFragmentTag().equalsIgnoreCase(MyPhoneNumberListFragment.TAG) ||
                event.getFragmentTag().equalsIgnoreCase(InAppStoreFragment.TAG) ||
                event.getFragmentTag().equalsIgnoreCase(AboutFragment.TAG));
    }

    /**
     * If the user select an option from the drawer, consider it without drawer to work on MenuItem
     */
    @Subscribe
    public void onSimulateDrawerItemClickedEvent(SimulateDrawerItemClickedEvent event) {
        // A click simulated through the bus runs the same id switch as a real drawer tap.
        onDrawerItemSelected(event.getMenuItem());
    }

    /**
     * Drawer taps and simulated clicks both end in the id switch below.
     */
    public void onDrawerItemSelected(MenuItem menuItem) {
        onDrawerItemSelected(menuItem.getItemId());
    }

    /**
     * The same choice by item id, as a simulated drawer click carries it.
     */
    public void onDrawerItemSelected(int itemId) {
        // Ids with no case do nothing.
        switch (itemId) {
            case 111:
                // true drops every screen over the inbox, the same call resetNavigation makes.
                clearBackStack(true);
                break;

            case 112:
                // Drawer screens go through showDrawerFragment, which drops the request when the
                // same screen is already on top.
                showDrawerFragment(new SwitchFragmentEvent(TAG, ContactsFragment.TAG).withFragment(ContactsFragment.newInstance()));
                break;

            case 113:
                // The listener is attached when the screen is built; refreshCurrentFragment
                // attaches it again if the screen is found later by tag.
                showDrawerFragment(new SwitchFragmentEvent(TAG, InAppStoreFragment.TAG)
                        .withFragment(InAppStoreFragment.newInstance().setListener(createInAppStoreListener())));
                break;

            // Settings: the drawer's item and the account entry (MainActivity.editAccount)
            case 114:
            case 120:
                showDrawerFragment(new SwitchFragmentEvent(TAG, PreferenceFragment.TAG)
                        .withFragment(PreferenceFragment.newInstance()));
                break;

            case 116:
                showDrawerFragment(new SwitchFragmentEvent(TAG, MyPhoneNumberListFragment.TAG)
                        .withFragment(MyPhoneNumberListFragment.newInstance().setListener(createPhoneNumberListListener())));
                break;

            case 118:
                showDrawerFragment(new SwitchFragmentEvent(TAG, QRCodeFragment.TAG)
                        .withFragment(QRCodeFragment.newInstance()));
                break;

            // Sponsored Data
            case 119:
                showDrawerFragment(new SwitchFragmentEvent(TAG, SponsoredDataProductsFragment.TAG)
                        .withFragment(SponsoredDataProductsFragment.newInstance()));
                break;

            // Dialer
            case 123:
                showDialpad();
                break;

            // Calls: the call log, its missed calls and voicemails
            case 125:
                // This screen has no TAG constant. Its class's simple name serves as the tag, and
                // showDrawerFragment matches it the same way.
                showDrawerFragment(new SwitchFragmentEvent(TAG, CallLogTabHostFragment.class.getSimpleName())
                        .withFragment(CallLogTabHostFragment.newInstance()));
                break;

            // This case uses the drawer item's resource id rather than a bare number like the
            // cases above.
            case R.id.navigation_item_about:
                showDrawerFragment(new SwitchFragmentEvent(TAG, AboutFragment.TAG)
                        .withFragment(AboutFragment.newInstance().setListener(createAboutListener())));
                break;

        }
    }

    /**
     * Both requests carry the fragment that sent them and a shared element, which the show methods
     * use to set up the fragment transitions.
     */
    public PhoneNumberListListener createPhoneNumberListListener() {
        return new PhoneNumberListListener() {

            @Override
            public void onPhoneNumberDetailsRequested(PhoneNumberDetailsEvent event) {
                showPhoneNumberDetails(event);
            }

            @Override
            public void onPhoneNumberSettingsRequested(PhoneNumberSettingsEvent event) {
                showPhoneNumberSettings(event);

            }
        };
    }

    /**
     * A product tap opens its detail over the parent screen through forwardFragment; store and
     * refer requests open inside this container.
     */
    private InAppStoreListener createInAppStoreListener() {
        return new InAppStoreListener() {
            @Override
            public void onProductSelected(InAppProduct product, String type) {

                showProductDetail(product, type);
            }

            @Override
            public void onStoreRequested() {
                showStore();
            }

            @Override
            public void onReferRequested() {
                showReferScreen();
            }
        };
    }

    /**
     * The chosen item is shown on its own screen inside this container.
     */
    private AboutListener createAboutListener() {
        return new AboutListener() {
            @Override
            public void onAboutItemSelected(AboutFragment.Item item) {
                showAbout(item);
            }
        };
    }

    private void showAbout(AboutFragment.Item item) {
        // Only the item's content is passed on; switchToFragment shows this screen with a fade.
        switchToFragment(new SwitchFragmentEvent(TAG, AboutItemFragment.TAG)
                .withFragment(AboutItemFragment.newInstance(item.getContent())));
    }

    /**
     * A null contact is ignored. The detail screen and the account picker it may ask for are both
     * forwarded to the parent, so they cover this container; closing the detail screen goes back
     * through goBack.
     */
    public void showContactDetail(DeviceContact contactInfo) {
        if (contactInfo != null) {
            forwardFragment(new SwitchFragmentEvent(TAG, ContactDetailFragment.TAG)
                    .withFragment(ContactDetailFragment.newInstance(contactInfo.getId()).setListener(new ContactDetailFragment.Listener() {
                        @Override
                        public void onAppAccountSelectionRequested(DeviceContact deviceContact, ContactDetailFragment.Listener listener) {
                            // The detail screen passes its own listener, and the account picker
                            // reports its choice to that listener.
                            forwardFragment(new SwitchFragmentEvent(TAG, AppAccountPickerFragment.TAG)
                                    .withFragment(AppAccountPickerFragment.newInstance(R.string.select_appaccount, deviceContact)
                                            .setListener(listener)));
                        }

                        @Override
                        public void onClosed() {
                            goBack();
                        }
                    })));
        }

    }

    private void showProductDetail(InAppProduct product, String type) {
        // Forwarded to the parent, with the type string passed as the product's description.
        forwardFragment(new SwitchFragmentEvent(TAG, InAppProductDetailFragment.TAG)
                .withFragment(InAppProductDetailFragment.newInstance()
                        .setProduct(product)
                        .setDescription(type)));
    }

    /**
     * Shown inside this container, sliding in from the right, with its product listener attached.
     */
    public void showStore() {
        switchToFragment(new SwitchFragmentEvent(TAG, StoreFragment.TAG)
                .withFragment(StoreFragment.newInstance(1)
                        .setListener(createStoreListener())
                ));
    }

    /**
     * Product taps in the store open the same detail screen as in the in-app store.
     */
    private AbstractInAppStoreFragment.Listener createStoreListener() {
        return new AbstractInAppStoreFragment.Listener() {
            @Override
            public void onProductSelected(InAppProduct product, String text) {
                showProductDetail(product, text);
            }
        };
    }

    /**
     * Goes through switchToFragment and slides in from the right.
     */
    public void showReferScreen() {
        switchToFragment(new SwitchFragmentEvent(TAG, ReferFragment.TAG)
                .withFragment(ReferFragment.newInstance()));
    }


    /**
     * The exit transition is set on the fragment that sent the event and the enter transition on
     * the new details screen before the switch is requested, so the shared element can move
     * between them when the parent shows the screen.
     */
    private void showPhoneNumberDetails(PhoneNumberDetailsEvent event) {
        PhoneNumberDetailsFragment fragment = PhoneNumberDetailsFragment.newInstance(event.getPhoneNumber())
                .setListener(createPhoneNumberDetailsListener());
        TransitionUtil.setExitTransition(getActivity(), event.getFragment(), android.R.transition.fade, R.anim.fade, R.transition.exit_phone_details);
        TransitionUtil.setEnterTransition(getActivity(), fragment, android.R.transition.fade, R.anim.fade, android.R.transition.fade, R.anim.fade, R.transition.enter_phone_details, event.getSharedElement());

        forwardFragment(new SwitchFragmentEvent(TAG, PhoneNumberDetailsFragment.TAG)
                .withFragment(fragment)
                .withSharedElement(event.getSharedElement())
        );

    }

    /**
     * Each request from the details screen opens the matching screen; deletion goes to
     * onPhoneNumberRemoved.
     */
    private PhoneNumberDetailsFragment.Listener createPhoneNumberDetailsListener() {
        return new PhoneNumberDetailsFragment.Listener() {
            @Override
            public void onColorPickerRequested(String start, Fragment to) {
                showColorPicker(start, to);
            }

            @Override
            public void onVoicemailConfigRequested(PhoneNumber phoneNumber) {
                showVoicemailConfig(phoneNumber);
            }

            @Override
            public void onPhoneNumberDeleted(PhoneNumber phoneNumber) {
                onPhoneNumberRemoved(phoneNumber);
            }

            @Override
            public void onPhoneNumberEditRequested(Country country, PhoneNumber phoneNumber, Map<String, InAppProduct> storeSkuMapping) {
                showPhoneNumberEditor(country, phoneNumber, storeSkuMapping);
            }

            @Override
            public void onProductRequested(InAppProduct product, SkuDetails skuDetails) {
                showProductDetailWithSku(product, skuDetails);
            }
        };
    }

    /**
     * The requesting fragment is cast to ColorPickerCircle.OnColorSelectedListener, so it must
     * implement that interface or a ClassCastException is thrown. The picker starts at the given
     * color and reports the choice straight to that fragment.
     */
    private void showColorPicker(String color, Fragment listener) {
        Log.d(TAG, "stop");
        forwardFragment(new SwitchFragmentEvent(TAG, ColorPickerFragment.TAG)
                .withFragment(ColorPickerFragment.newInstance(
                        R.string.choose_a_color,
                        ColorUtil.getColors(getContext()),
                        color,
                        4,
                        20)
                        .setListener((ColorPickerCircle.OnColorSelectedListener) listener)
                )
        );

    }

    private void showVoicemailConfig(PhoneNumber phoneNumber) {
        // With no current user the voicemail screen is not opened and an error is logged; the
        // switch carries MainFragment's tag as sender.
        CurrentUser user = CurrentUser.getInstance(getActivity());
        if (user != null) {
            forwardFragment(new SwitchFragmentEvent(MainFragment.TAG, VoicemailSettingsFragment.TAG)
                    .withFragment(VoicemailSettingsFragment.newInstance(user.getId()).setPhoneNumber(phoneNumber)));
        } else {
            Log.e(TAG, "onConfigureVoiceMailRequested User is null");
        }
    }

    private void showProductDetailWithSku(InAppProduct product, SkuDetails skuDetails) {
        // Unlike showProductDetail, the detail screen is marked as opened from phone number
        // details and its description is built from the store's SKU details.
        forwardFragment(new SwitchFragmentEvent(MainFragment.TAG, InAppProductDetailFragment.TAG)
                .withFragment(InAppProductDetailFragment.newInstance()
                        .setProduct(product)
                        .fromPhoneNumberDetails()
                        .setDescription(SkuDetailsHelper.describe(skuDetails))
                )
        );
    }

    private void onPhoneNumberRemoved(PhoneNumber phoneNumber) {
    }

    private void showPhoneNumberEditor(Country country, PhoneNumber phoneNumber, Map<String, InAppProduct> storeSkuMapping) {
        // The country, the number and the store SKU map go to the picker; the SKU map may be null,
        // as onPhoneNumberSetup passes it.
        forwardFragment(new SwitchFragmentEvent(TAG, PhoneNumberPickerFragment.TAG)
                .withFragment(PhoneNumberPickerFragment.newInstance()
                        .setCountry(country)
                        .setPhoneNumber(phoneNumber)
                        .setProducts(storeSkuMapping)
                        .setListener(createPhoneNumberPickerListener())));
    }


    private void showPhoneNumberSettings(PhoneNumberSettingsEvent event) {
        // Same transition setup as showPhoneNumberDetails, but the picker gets the number by the
        // id in the event, cast to long, instead of a number object.
        PhoneNumberPickerFragment fragment = PhoneNumberPickerFragment.newInstance()
                .setPhoneNumberId((long) event.getPhoneNumberId())
                .setListener(createPhoneNumberPickerListener());
        TransitionUtil.setExitTransition(getActivity(), event.getFragment(), android.R.transition.fade, R.anim.fade, R.transition.exit_phone_details);
        TransitionUtil.setEnterTransition(getActivity(), fragment, android.R.transition.fade, R.anim.fade, android.R.transition.fade, R.anim.fade, R.transition.enter_phone_details, event.getSharedElement());
        forwardFragment(new SwitchFragmentEvent(TAG, PhoneNumberPickerFragment.TAG)
                .withFragment(fragment)
                .withSharedElement(event.getSharedElement())
        );
    }


    private PhoneNumberPickerFragment.Listener createPhoneNumberPickerListener() {
        return new PhoneNumberPickerFragment.Listener() {
            @Override
            public void onPhoneNumberPicked(PhoneNumber phoneNumber) {
                // getFragmentManager is the manager that holds this container, not the child
                // manager, so its top entry is popped, and popped at once rather than queued.
                getFragmentManager().popBackStackImmediate();
            }
        };
    }

    /** A user with no number sets one up: the picker lists the numbers of the user's country. */
    @Subscribe
    public void onPhoneNumberSetup(PhoneNumberSetupEvent event) {
        // The number from the event and the current country are used; no SKU map is passed.
        showPhoneNumberEditor(Country.getCurrent(), event.getPhoneNumber(), null);
    }

    /** The picker's choice was accepted: the user's numbers are read again. */
    @Subscribe
    public void onPhoneNumberChosen(ChoosePhoneNumberResponse response) {
        // Only the user's number list is fetched here; the result arrives on the event bus passed
        // with the request.
        PhoneNumberApi2.getMyPhoneNumberList(new PhoneNumberDeleteRequest(getActivity(), TextMeUp.getEventBus()));
    }


    @Override
    @Subscribe
    public void switchToFragment(final SwitchFragmentEvent event) {
        if (!event.getFragmentTag().equals(getCurrentFragmentTag()) || event.getFragmentTag().equals(ComposeFragment.TAG)) {

            onFragmentSwitch(event);

            // Example: with a contact's details on the parent's stack (count 1), compose is
            // forwarded over it and the host is told right away that it is ready.
            if (ComposeFragment.TAG.equalsIgnoreCase(event.getFragmentTag()) && isCovered()) {

                // In front of the screens the main screen shows over this one (a contact's details)
                forwardFragment(event);
                listener.onReady();

            } else if (ComposeFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {

                // Pops down to the inbox first and adds compose only in the pop's callback, so the
                // add cannot run before the pop has finished; onReady waits for the add.
                this.popBackStack(false, new TransactionCallback() {
                    @Override
                    public void onDone() {

                        Log.d(TAG, "Try add Compose Fragment");

                        MainToolbarContainerFragment.this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.slide_in_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_bottom, new TransactionCallback() {
                            @Override
                            public void onDone() {
                                listener.onReady();

                            }
                        });
                    }
                });


            } else if (DialpadFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {

                // The dialpad slides up from the bottom, like compose and the country picker.
                showFragment(event.getFragment(), event.getFragmentTag(), R.anim.slide_in_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_bottom);

            } else if (CountryPickerFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {

                // The event's fragment is not used; a new country picker with the country listener
                // is built here instead.
                this.showFragment(CountryPickerFragment.newInstance().setListener(createCountryListener()), event.getFragmentTag(), R.anim.slide_in_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_bottom);

            } else if (AboutItemFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {

                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

            } else if (StoreFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {

                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);

            } else if (InAppProductDetailFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {

                showFragment(event.getFragment(), event.getFragmentTag(), R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);

            } else if (AboutItemFragment.TAG.equalsIgnoreCase(event.getFragmentTag()) && TAG.equalsIgnoreCase(event.getSenderTag())) {

                showFragment(event.getFragment(), event.getFragmentTag(), R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);

            } else if (ReferFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {

                showFragment(event.getFragment(), event.getFragmentTag(), R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);

            } else if (NewPhoneNumberConfirmationFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {

                showFragment(event.getFragment(), event.getFragmentTag(), R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);

            } else if (ContactPickerFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {

                showFragment(event.getFragment(), event.getFragmentTag(), R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);

            } else if (isRootFragment(event)) {

                // Tags from isRootFragment that reach this point are shown as drawer screens.
                this.showDrawerFragment(event);
            }


        }
    }

    /**
     * Only a request naming the compose screen clears the stack; requests for any other tag are
     * ignored.
     */
    @Subscribe
    public void clearBackStack(ClearBackStackEvent event) {

        if (ComposeFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {
            clearBackStack(false);
        }
    }

    private CountryPickerFragment.Listener createCountryListener() {
        // A picked country goes to onCountrySelected, which closes the picker and passes the
        // country to the dialpad.
        return new CountryPickerFragment.Listener() {
            @Override
            public void onCountryPicked(@NonNull Country country) {
                onCountrySelected(country);
            }
        };
    }

    /**
     * Unlike switchToFragment, no tag here is exempt from the check that drops a screen already on
     * top. Every listed screen fades in and ends with a slide out to the right; a tag that is not
     * listed is dropped after onFragmentSwitch.
     */
    public void showDrawerFragment(SwitchFragmentEvent event) {

        if (!event.getFragmentTag().equals(getCurrentFragmentTag())) {

            onFragmentSwitch(event);

            if (ContactsFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {
                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            } else if (MyPhoneNumberListFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {
                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            } else if (InAppStoreFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {
                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            } else if (AboutFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {
                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            } else if (QRCodeFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {
                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            } else if (SponsoredDataProductsFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {
                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            } else if (PreferenceFragment.TAG.equalsIgnoreCase(event.getFragmentTag())) {
                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            } else if (CallLogTabHostFragment.class.getSimpleName().equalsIgnoreCase(event.getFragmentTag())) {
                this.showFragment(event.getFragment(), event.getFragmentTag(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            }

        }

    }


    /**
     * The parent, cast to MainFragment, shows the screen over this container, so when a parent is
     * present it must be a MainFragment. With no parent the event is posted on the bus instead.
     */
    private void forwardFragment(SwitchFragmentEvent event) {
        MainFragment fragment = (MainFragment) getParentFragment();
        if (fragment != null) {
            fragment.switchToFragment(event);
        } else {
            getBus().post(event);
        }
    }

    /**
     * Returns whether the press was handled here. With an empty stack, or the inbox on top, it
     * returns false so that the caller handles the press.
     */
    @Override
    public boolean onBackPressed() {

        boolean backProcessed = false;

        if (hasBackStack()) {

            String currentFragmentTag = getCurrentFragmentTag();

            // The inbox is the bottom screen, so nothing here can go back from it.
            if (currentFragmentTag.equals(InboxFragment.TAG)) {

                backProcessed = false;


            } else if (getBackStackCount() == 1 && (currentFragmentTag.equalsIgnoreCase(MyPhoneNumberListFragment.TAG) ||
                    currentFragmentTag.equalsIgnoreCase(AboutFragment.TAG) || currentFragmentTag.equalsIgnoreCase(InAppStoreFragment.TAG) ||
                    currentFragmentTag.equalsIgnoreCase(ContactPickerFragment.TAG))) {

                // A drawer screen that is the only entry: the stack is cleared, the screen is
                // removed by tag and the base class is told, which leaves the inbox. Example:
                // count 1 with About on top returns to the inbox in one press.
                clearBackStack(false);

                removeFragment(getCurrentFragmentTag());

                onBackStackCleared();

                backProcessed = true;

            } else {

                // Compose, about item and settings screens may consume the press themselves, for
                // example to close something inside them. Only otherwise is one level popped.
                if (currentFragmentTag.equals(ComposeFragment.TAG)) {

                    ComposeFragment fragment = (ComposeFragment) getCurrentFragment();

                    if (fragment.onBackPressed()) {
                        return true;
                    }

                } else if (currentFragmentTag.equals(AboutItemFragment.TAG)) {
                    AboutItemFragment fragment = (AboutItemFragment) getCurrentFragment();
                    if (fragment.onBackPressed()) {
                        return true;
                    }
                } else if (currentFragmentTag.equals(PreferenceFragment.TAG)) {
                    if (((PreferenceFragment) getCurrentFragment()).onBackPressed()) {
                        return true;
                    }
                }

                // Any other screen, or one that did not use the press, goes back by one level.
                popBackStack(false);

                backProcessed = true;
            }

        }


        return backProcessed;
    }

    /**
     * The country picker must be popped first so the dialpad under it can be looked up; if no
     * dialpad is found the country is dropped.
     */
    public void onCountrySelected(@NonNull Country country) {
        //find dial pad to assign a country
        popBackStack(true);

        DialpadFragment dialpad = (DialpadFragment) findChildFragment(DialpadFragment.TAG);
        if (dialpad != null) {
            dialpad.setCountry(country);
        }


    }

    @Subscribe
    public void onFloatingActionButtonEvent(FloatingActionButtonEvent event) {
        // A blank compose screen for a new conversation. Because switchToFragment lets compose
        // through even when it is already on top, a repeated tap builds a new one.
        switchToFragment(new SwitchFragmentEvent(TAG, ComposeFragment.TAG)
                .withFragment(ComposeFragment.newInstance()
                        .setColorSet(ColorSet.getDefault())
                        .asNewConversation()
                        .setComposerListener(createComposerListener())));
        // The current user is told about the compose request after the switch has been asked for.
        CurrentUser.getInstance(getContext()).onComposeRequested(getContext());
    }

    /**
     * A conversation started from the compose screen: the compose screen closes and the conversation opens,
     * sending the composed text and attachment as its first message.
     */
    @Subscribe
    public void onConversationStarted(com.renrofen.textme3.api.conversation.response.GetConversationResponse response) {
        // Responses to other requests are ignored, so only a conversation started from the compose
        // screen is handled.
        if (ComposeFragment.TAG.equals(response.getRequestTag())) {
            ConversationFragment conversation = ConversationFragment.newInstance(response.getConversationId())
                    .setDraft(new com.renrofen.textme3.action.pending.ActionPendingFragment("compose")
                            .setText(response.getText()).setAttachment(response.getAttachment()))
                    .setConversationListener(createConversationListener());
            // The recipients are copied into an ArrayList because that is the type the bundle
            // stores; without recipients the conversation gets no arguments here.
            if (response.getRecipients() != null) {
                Bundle arguments = new Bundle();
                arguments.putStringArrayList("recipients", new java.util.ArrayList<>(response.getRecipients()));
                conversation.setArguments(arguments);
            }
            // The compose screen sits over the parent, so it is popped there and the conversation
            // is forwarded to the same place.
            if (isCovered()) {
                // The compose screen in front of the main screen's screens gives its place to the conversation
                getParentFragment().getChildFragmentManager().popBackStack();
                forwardFragment(new SwitchFragmentEvent(TAG, ConversationFragment.TAG).withFragment(conversation));
                return;
            }
            // at once: the inbox under the compose screen is the one the conversation hides, and Back shows again
            popBackStack(true);
            showFragment(conversation, ConversationFragment.TAG, R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
        }
    }

    /** Whether the main screen shows screens over this container (a contact's details). */
    boolean isCovered() {
        // Example: no parent, or a parent with back stack count 0, gives false; a count of 2 gives
        // true.
        return getParentFragment() != null && getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * A screen over the inbox hands over its own toolbar: it is the activity's bar, with the
     * builder's icon going back, and this container's bar steps aside. A screen put over the main
     * screen (a TML page, call forwarding) keeps its own bar, which the builder titles and, unless
     * disabled, gives its icon (a back arrow by default) going back.
     */
    @Subscribe
    public void onToolbarHandedOver(com.renrofen.textme3.ToolbarBuilder builder) {
        Toolbar toolbar = builder.getToolbar();
        // Builders without a toolbar, and calls that arrive while this fragment has no view, are
        // ignored.
        if (toolbar == null || getView() == null) {
            return;
        }
        if (builder.hasTitle()) {
            toolbar.setTitle(builder.getTitle());
        }
        boolean inContainer = handOverToolbar(toolbar);
        // Navigation is set up for a toolbar inside this container, or for one elsewhere only when
        // its builder is enabled. An icon drawable wins over an icon resource. A toolbar outside
        // the container with neither gets the back arrow, while one inside keeps the icon it
        // already has.
        if (inContainer || builder.isEnabled()) {
            if (builder.hasIcon()) {
                toolbar.setNavigationIcon(builder.getIcon());
            } else if (builder.hasIconRes() || !inContainer) {
                toolbar.setNavigationIcon(builder.hasIconRes() ? builder.getIconRes() : R.drawable.ic_arrow_back);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the activity, so the click takes the same path as the system
                    // back key.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * The activity's bar is the given toolbar of a screen in this container, or this container's
     * own bar when the screen has none; false when the toolbar lies elsewhere.
     */
    private boolean handOverToolbar(@Nullable Toolbar toolbar) {
        // Walks up the view parents; reaching this fragment's root view means the toolbar is
        // inside this container. A toolbar elsewhere climbs past the top, and parent ends up null.
        View parent = toolbar;
        while (parent != null && parent != getView()) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        // && binds tighter than ||, so this is false for a toolbar outside this view, and also
        // whenever this container has no toolbar of its own.
        if (toolbar != null && parent == null || mToolbar == null) {
            return false;
        }
        // Only one bar shows at a time: the container's bar hides while a screen's toolbar is the
        // action bar.
        mToolbar.setVisibility(toolbar == null ? View.VISIBLE : View.GONE);
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar == null ? mToolbar : toolbar);
        if (toolbar == null && getDrawer() != null) {
            // Setting the support action bar takes the toolbar's navigation button, so the drawer
            // toggle is put back on the container's bar.
            getDrawer().setupToggle(mToolbar, null);   // the action bar took its button: the drawer's toggle again
        }
        return true;
    }

    /**
     * A screen that asks to be dismissed (the info screen of a deleted conversation) closes with
     * every screen over the inbox.
     */
    @Subscribe
    public void onDismissRequested(com.renrofen.sdk.config.TextOption option) {
        if (option.isDismissable()) {
            // Only options marked dismissable reset the stack back to the inbox.
            resetNavigation();
        }
    }

    /**
     * Composer animations go to onComposerEvent; send requests are only logged.
     */
    ComposerListener createComposerListener() {
        return new ComposerListener() {
            @Override
            public void onEvent(ComposerEvent event) {
                onComposerEvent(event);
            }

            @Override
            public void onSendRequested(SendComposition event) {
                onSendCompositionRequested(event);
            }
        };
    }

    /**
     * Posted to the UI thread because animators and layout changes must run there; once the
     * fragment has no activity, the event is dropped.
     */
    private void onComposerEvent(final ComposerEvent event) {

        final Activity activity = getActivity();
        if (activity != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onComposerEvent " + event.toString());


                    AnimatorSet animatorSet = new AnimatorSet();
                    // Closing the attachment panel brings the toolbar back down from above while
                    // the event's own animation runs; opening the panel moves it up by its height.
                    if (event.getType().equals(ComposerEventType.CLOSE_ATTACHMENT_CONTAINER)) {
                        //We animate the toolbar downwards
                        animatorSet.playTogether(event.getAnimator(), createToolbarAnimator(true));
                    } else if (event.getType().equals(ComposerEventType.OPEN_ATTACHMENT_CONTAINER)) {
                        //We animate the toolbar upwards
                        animatorSet.playTogether(event.getAnimator(), createToolbarAnimator(false));
                    } else if (event.getType().equals(ComposerEventType.NONE)) {
                        animatorSet.play(event.getAnimator());
                    }
                    // For a type with no branch the set stays empty.
                    animatorSet.start();
                }
            });
        }
    }

    private void onSendCompositionRequested(SendComposition event) {
        Log.i(TAG, "onSendCompositionRequested");
    }


    /**
     * Animates the toolbar's top margin over 300 ms and returns null when there is no toolbar.
     * Example: with a height of 56 px, inverted runs from -56 to 0 (back into view) and not
     * inverted from 0 to -56 (hidden above).
     */
    private ValueAnimator createToolbarAnimator(boolean inverted) {

        ValueAnimator valueAnimator = null;

        if (mToolbar != null) {

            int start = 0;
            int end = 0;
            if (inverted) {
                start = -mToolbar.getHeight();
                end = 0;
            } else {
                start = 0;
                end = -mToolbar.getHeight();
            }

            Log.d(TAG, "Toolbar animation from " + start + " to " + end);
            valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The toolbar's layout params are cast to LinearLayout's, so it must sit in a
                    // LinearLayout. They are set again so that the new margin is laid out.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
                    int marginTop = (int) valueAnimator.getAnimatedValue();
                    params.topMargin = marginTop;
                    Log.d(TAG, "New Margin " + params.topMargin);
                    mToolbar.setLayoutParams(params);
                }
            });
            valueAnimator.setDuration(300L);
        }
        return valueAnimator;
    }

    /**
     * Sets the pending flag, so the next onResume acts on this data once.
     */
    public void setIntentData(PendingFragment fragment) {
        Log.d(TAG, "setIntentData");
        this.intentData = fragment;
        this.intentDataPending = true;
    }

    /**
     * Goes back to the inbox, closing every screen opened over it.
     */
    public void resetNavigation() {
        clearBackStack(true);
    }

    /**
     * Opens a conversation over the inbox; a non-empty draft is put in its composer.
     */
    public void openConversationWithDraft(String conversationId, String text) {
        // Shown inside this container over whatever is on top, with the conversation listener
        // attached so its menu and transitions work.
        showFragment(ConversationFragment.newInstance(conversationId).setDraftText(text).setConversationListener(createConversationListener()),
                ConversationFragment.TAG, R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
    }

    /**
     * The conversation's menu: its info screen opens over it, credits open the store.
     */
    private ConversationFragment.ConversationListener createConversationListener() {
        // Transitions share the toolbar animation of the compose screen; credit and new-number
        // requests both open the store.
        return new ConversationFragment.ConversationListener() {
            @Override
            public void onTransition(ComposerEvent event) {
                onComposerEvent(event);
            }

            @Override
            public void sendComposition(SendComposition composition) {
                onSendCompositionRequested(composition);
            }

            @Override
            public void onCreditRequested(ColorSet colorSet) {
                showStore();
            }

            @Override
            public void onGetNewNumberRequested(int requestId) {
                showStore();
            }

            @Override
            public void onConversationInfoRequested(ColorSet colorSet, String conversationId) {
                // The info screen goes into this container under its own tag, with null as the
                // second argument.
                showFragment(ConversationInfoFragment.Companion.newInstance(conversationId, null), CONVERSATION_INFO_TAG,
                        R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
            }
        };
    }
}
