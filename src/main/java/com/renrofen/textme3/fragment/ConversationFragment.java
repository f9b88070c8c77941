/*
 * Shows one conversation: it finds the Conversation row by conversationId, loads that
 * conversation's non-deleted messages newest first into a reverse-layout RecyclerView wrapped by a
 * MoPub native-ad adapter, and hosts a ComposerFragment whose SendComposition results come back
 * through sendMessage. Otto subscriptions bring in sent messages, reloads, pricing, back-end
 * updates, row clicks and long presses. The event bus is registered from onStart to onStop and the
 * API bus from onResume to onPause. The order of the lifecycle steps matters: onCreate looks up
 * the conversation, asks for pricing and sets up the composer; onCreateView looks up the
 * conversation again and builds the list and ad adapters; onResume builds the recipients, creates
 * a missing conversation and flushes any pending place, call or draft. Multi-selection runs
 * through an ActionMode whose positions are converted past ad rows before they reach
 * MessageAdapter.
 */
package com.renrofen.textme3.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.ReportingEnabledGooglePlayServicesAdRenderer;
import com.mopub.nativeads.ReportingEnabledMoPubRecyclerAdapter;
import com.mopub.nativeads.ReportingEnabledMoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.core.response.AdUnitConfig;
import com.renrofen.sdk.api.core.response.NativeAdConfig;
import com.renrofen.sdk.base.feature.drawer.DrawerConfigurator;
import com.renrofen.sdk.base.feature.menu.MenuConfig;
import com.renrofen.sdk.base.feature.menu.item.MenuConfigItem;
import com.renrofen.sdk.base.feature.menu.item.impl.MenuConfigItemImpl;
import com.renrofen.sdk.base.feature.permission.callback.PermissionCallback;
import com.renrofen.sdk.base.feature.toolbar.ToolbarConfigEvent;
import com.renrofen.sdk.base.feature.toolbar.ToolbarConfigurator;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.base.fragment.builder.FragmentBuilder;
import com.renrofen.sdk.base.fragment.config.ConfigBuilder;
import com.renrofen.sdk.base.fragment.listener.FullScreenListener;
import com.renrofen.sdk.model.AppUiConfig;
import com.renrofen.sdk.navigation.request.NewNumberRequest;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.bitmap.BitmapLoader;
import com.renrofen.sdk.util.device.Utils;
import com.renrofen.sdk.util.text.TextListener;
import com.renrofen.textme3.AdHelper;
import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.action.pending.ActionPendingFragment;
import com.renrofen.textme3.adapter.ConversationAction;
import com.renrofen.textme3.adapter.message.MessageAdapter;
import com.renrofen.textme3.api.conversation.ConversationApi;
import com.renrofen.textme3.api.conversation.request.MuteRequest;
import com.renrofen.textme3.api.conversation.request.StartConversationRequest;
import com.renrofen.textme3.api.conversation.request.SyncMessagesRequest;
import com.renrofen.textme3.api.conversation.request.UpdateMessagesRequest;
import com.renrofen.textme3.api.conversation.response.ConversationUpdateEvent;
import com.renrofen.textme3.api.conversation.response.GetConversationResponse;
import com.renrofen.textme3.api.pricing.request.FetchPricingRequest;
import com.renrofen.textme3.api.pricing.response.PricingResponse;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.event.AttachmentLoadedEvent;
import com.renrofen.textme3.event.ComposerEvent;
import com.renrofen.textme3.model.CodeHolder;
import com.renrofen.textme3.event.MediaSelection;
import com.renrofen.textme3.event.MessageSentEvent;
import com.renrofen.textme3.event.OutboundCallEvent;
import com.renrofen.textme3.event.PlaceEvent;
import com.renrofen.textme3.event.ReloadConversationEvent;
import com.renrofen.textme3.event.SendComposition;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.database.gen.MessageDao;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.GroupMember;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.phone.PhoneManager;
import com.renrofen.textme3.push.PushNotification;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.util.AppUiConfigs;
import com.renrofen.textme3.widget.AbstractComposerSelector;

import de.greenrobot.dao.DaoException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Create it with newInstance and then call the fluent setters (asTablet, asFullScreen, setDraft,
 * setWallpaper, setConversationListener and others) before the fragment is attached. The flags
 * they set are read when the layout, toolbar, menu and status-bar configs are built.
 * FullScreenListener and TextListener reach it through setFullScreen and onTextChanged.
 */
public class ConversationFragment extends BaseFragment implements FullScreenListener, TextListener {

    public static final String TAG = "ConversationFragment";

    /**
     * Required view bound in onCreateView; it shows the conversation's wallpaper file when that
     * file exists and decodes to a bitmap.
     */
    @Bind(R.id.wallpaper)
    protected ImageView mWallpaper;

    /**
     * Null when the inflated layout has no toolbar layout. On tablets it is hidden. On phones its
     * top margin is set or animated to a negative value to slide the toolbar up out of view.
     */
    @Nullable
    @Bind(R.id.toolbar_layout)
    protected LinearLayout mToolBarLayout;

    /**
     * Captured in onCreateOptionsMenu, together with the mute item, so refreshMenuTitles can
     * switch their labels later; both stay null until a menu is created, or when the menu lacks
     * them.
     */
    private MenuItem blockMenuItem;

    private MenuItem muteMenuItem;

    /**
     * Set when an ad lands at adapter position 0 and cleared just before each refresh; while it is
     * false, refreshAds will ask for new ads.
     */
    private boolean adLoaded;

    /**
     * Only matters on tablets in portrait: a full-screen fragment gets no toolbar config, no menu
     * config and no status-bar colour.
     */
    private boolean fullScreen = false;

    /**
     * Copied from an ActionPendingFragment by setDraft. The next onResume posts an
     * OutboundCallEvent instead of sending the draft.
     */
    private boolean pendingCall = false;

    private boolean tablet = false;
    /**
     * Pushed into the composer on every onStart while it is set, because nothing here clears it.
     */
    private String draftComposerText = null;

    /**
     * Source image for loadWallpaper; set through setWallpaper before onCreate runs.
     */
    private Uri wallpaperUri = null;

    /**
     * Last value given to setMenuActivated; createMenuConfig copies it onto each menu config it
     * builds.
     */
    boolean menuActivated = true;

    /**
     * A host that sets this listener takes over composer transitions from the fragment's own
     * toolbar animation, and receives the credit, new-number and info requests from the dialog and
     * the options menu.
     */
    public interface ConversationListener extends ComposerFragment.ComposerListener {

        void onCreditRequested(ColorSet colorSet);

        /**
         * This fragment always passes 1 when the user picks a new number from the number-withdrawn
         * dialog.
         */
        void onGetNewNumberRequested(int requestId);

        void onConversationInfoRequested(ColorSet colorSet, String conversationId);

    }

    /**
     * Found in onCreateView and given a reversed LinearLayoutManager, so adapter position 0 is
     * drawn at the bottom as the newest row.
     */
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * Draft attachment that goes with draftText; both are sent once in onResume and then set to
     * null.
     */
    private Attachment draftAttachment = null;

    /**
     * Passed to a newly built ComposerFragment as its initial mode; it has to be set before
     * onCreate to take effect.
     */
    private AbstractComposerSelector.Listener composerSelectorListener;

    /**
     * Stays null until the first loadMessages call. Later calls clear this same list instance and
     * fill it again instead of replacing it.
     */
    private List<Message> messages;

    private MessageAdapter messageAdapter;

    private Conversation conversation;

    /**
     * Set by newInstance or restored by restoreInstanceState. It may start null, in which case
     * onResume creates the conversation and takes its id.
     */
    String conversationId;

    /**
     * Built in onResume, either from a "recipients" argument list of numbers or from the
     * conversation's participants, and passed to Conversation.findOrCreate.
     */
    private List<Contact> recipients;

    /** Multi selection handling **/
    private ActionMode actionMode;

    private ActionModeCallback actionModeCallback = new ActionModeCallback();

    private String draftText = null;

    private ConversationListener conversationListener;

    /**
     * Keeps syncConversation to one outstanding sync request; it is reset only when a reload event
     * coming from a sync arrives.
     */
    private boolean syncRequested;

    /**
     * The id is written straight to the field, not to the arguments, so it survives recreation
     * only through onSaveInstanceState and restoreInstanceState; null means a conversation still
     * to be created.
     */
    public static ConversationFragment newInstance(String conversationId) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.conversationId = conversationId;
        return fragment;
    }

    /**
     * Returns this for chaining; the tablet flag picks the tablet layout, hides the toolbar layout
     * and changes the toolbar, menu and status-bar rules.
     */
    public ConversationFragment asTablet() {
        this.tablet = true;
        return this;
    }

    public ConversationFragment asFullScreen() {
        this.fullScreen = true;
        return this;
    }

    /**
     * The conversation is looked up and pricing requested before super.onCreate, so conversation
     * is already set when the base class's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (conversationId != null) {
            // unique() throws DaoException when several rows share the id; the fallback then takes
            // the first row of the full list.
            try {
                conversation = (Conversation) DatabaseManager.getInstance(getActivity()).getConversationDao().queryBuilder().where(ConversationDao.Properties.ConversationId.eq(conversationId)).unique();
            } catch (DaoException e) {
                // Occurs when we have more than one conversation with the same Id
                Log.e(TAG, "Found more than one conversation for conversation Id: " + conversationId, e);
                conversation = (Conversation) DatabaseManager.getInstance(getActivity()).getConversationDao().queryBuilder().where(ConversationDao.Properties.ConversationId.eq(conversationId)).list().get(0);
            }
        }

        // Pricing is only requested for a one-to-one conversation that has a phone number, and
        // only for texts. The origin list holds the recipient's number when a recipient contact
        // exists and is empty otherwise. The answer reaches onPricingReceived, and showPrice
        // passes it to the composer.
        if (conversation != null && conversation.getPhoneNumber() != null && !conversation.isGroup()) {
            Contact contact = conversation.getRecipient(getActivity());
            FetchPricingRequest pricingRequest = new FetchPricingRequest(getActivity(), TextMeUp.getApiBus());
            pricingRequest.setFetchTextPricing(true);
            pricingRequest.setFetchCallPricing(false);
            ArrayList<String> originPhoneNumbers = new ArrayList<>();
            if (contact != null) {
                originPhoneNumbers.add(contact.getPhoneNumber());
            }
            pricingRequest.setOriginPhoneNumbers(originPhoneNumbers);

            ArrayList<String> phoneNumbers = new ArrayList<>(1);
            phoneNumbers.add(conversation.getPhoneNumber().getNumber());
            pricingRequest.setPhoneNumbers(phoneNumbers);

            // Fetch the pricing for the current recipients
            TextMeUp.getApiBus().post(pricingRequest);
        }

        super.onCreate(savedInstanceState);

        // Composer
        composerFragment = (ComposerFragment) findFragment(R.id.composer_container);
        if (composerFragment == null) {
            // If the fragment was not already restored from backStack, create it
            composerFragment = ComposerFragment.newInstance()
                    .setInitialMode(composerSelectorListener)
                    .setColorSet(conversation==null?ColorSet.getDefault():conversation.getColorSet())
                    .setActive(true)
                    .setComposerListener(createComposerListener());

            addFragment(R.id.composer_container, composerFragment, ComposerFragment.TAG, false);
        } else {
            composerFragment.setComposerListener(createComposerListener());
        }

        // Runs after composerFragment is set, so the Glide callback normally takes the branch that
        // reuses the composer.
        loadWallpaper();
    }

    /**
     * Load the wallpaper to the media selection
     */
    public void loadWallpaper() {

        Glide.with(getContext())
                .load(wallpaperUri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(512, 512) {

                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        MediaSelection mediaSelection = new MediaSelection(false)
                                .setUri(wallpaperUri.toString())
                                .setBitmap(resource);

                        // A composer is created here only if none exists when the bitmap arrives.
                        // Otherwise the existing composer gets a fresh listener along with the
                        // photo.
                        if (composerFragment == null) {
                            // If the fragment was not already restored from backStack, create it
                            composerFragment = ComposerFragment.newInstance()
                                    .setInitialMode(composerSelectorListener)
                                    .setColorSet(conversation == null ? ColorSet.getDefault() : conversation.getColorSet())
                                    .setComposerListener(createComposerListener())
                                    .setPendingPhoto(mediaSelection);

                            addFragment(R.id.composer_container, composerFragment, ComposerFragment.TAG, false);
                        } else {
                            composerFragment.setComposerListener(createComposerListener())
                                    .setPendingPhoto(mediaSelection);
                        }

                        composerFragment.show();
                    }
                });
    }

    /**
     * Every composer this fragment creates or reuses gets a new instance of this listener, which
     * routes sends to sendMessage and transitions either to the host listener or to a local
     * toolbar animation.
     */
    private ComposerFragment.ComposerListener createComposerListener() {
        return new ComposerFragment.ComposerListener() {
            @Override
            public void onTransition(ComposerEvent event) {

                // The attachment pages are the chat screen's: they open over this conversation, and the composer closes again
                if (event.getType().equals(ComposerEvent.ComposerEventType.OPEN_ATTACHMENT_CONTAINER)
                        && getActivity() instanceof com.renrofen.textme3.activity.MainActivity) {
                    ((com.renrofen.textme3.activity.MainActivity) getActivity()).openChat(
                            new com.renrofen.textme3.chat.view.ChatFragmentRequest().setConversationId(conversationId).setAttachmentPages(true));
                    composerFragment.resetSelector();
                    return;
                }
                if (conversationListener != null) {
                    conversationListener.onTransition(event);
                } else {

                    // Closing the container slides the toolbar back down while the composer
                    // animates, and opening it slides the toolbar up. Without a toolbar layout the
                    // animator is null and only the composer's animator plays. NONE plays the
                    // composer animator alone, and any other type leaves the set empty.
                    final AnimatorSet animatorSet = new AnimatorSet();

                    if (event.getType().equals(ComposerEvent.ComposerEventType.CLOSE_ATTACHMENT_CONTAINER)) {
                        ValueAnimator animator = createToolbarAnimator(true);
                        if (animator != null) {
                            animatorSet.playTogether(event.getAnimator(), animator);
                        } else {
                            animatorSet.play(event.getAnimator());
                        }
                    } else if (event.getType().equals(ComposerEvent.ComposerEventType.OPEN_ATTACHMENT_CONTAINER)) {
                        ValueAnimator animator = createToolbarAnimator(false);
                        if (animator != null) {
                            animatorSet.playTogether(event.getAnimator(), animator);
                        } else {
                            animatorSet.play(event.getAnimator());
                        }
                    } else if (event.getType().equals(ComposerEvent.ComposerEventType.NONE)) {
                        animatorSet.play(event.getAnimator());
                    }

                    // Starting is posted to the main looper, so the set starts on the UI thread on
                    // a later loop pass, even when the event is delivered on another thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            animatorSet.start();
                        }
                    });
                }
            }

            @Override
            public void sendComposition(SendComposition composition) {
                sendMessage(composition.getText(), composition.getAttachment());
            }

        };
    }

    @NonNull
    @Override
    public FragmentBuilder getFragmentBuilder(@NonNull Utils.Screen.DeviceOrientation orientation) {
        // The menu config depends on orientation. Storage read permission is requested with code
        // 1, and granting it refreshes the message list so rows can be rebound with their media.
        FragmentBuilder builder = new FragmentBuilder().setMenuConfig(createMenuConfig(orientation));
        builder.requestPermission(new PermissionCallback() {
            @Override
            public String getExplanation(List<String> permissions) {
                return getString(R.string.permission_explanation_access_external_storage);
            }

            @Override
            public void onGranted(List<String> permissions) {
                // The adapter is built in onCreateView, so the grant can arrive before it exists.
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {

            }
        }, 1, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Only the phone layout gets a ToolbarConfigurator for the toolbar, shadow and toolbar
        // layout; the tablet layout is used without one.
        if (tablet) {
            builder.setLayout(R.layout.fragment_conversation_tablet);
        } else {
            builder.setLayout(R.layout.fragment_conversation)
                    .setToolbarConfigurator(new ToolbarConfigurator(
                            R.id.toolbar,
                            R.id.toolbar_shadow,
                            R.id.toolbar_layout
                    ));
        }

        return builder;
    }

    @NonNull
    @Override
    public ConfigBuilder getConfigBuilder(@NonNull Utils.Screen.DeviceOrientation orientation) {

        ConfigBuilder builder = new ConfigBuilder()
                .setToolbarConfig(createToolbarEvent(orientation));

        // The status-bar colour is the conversation's primary dark colour, applied on phones and
        // on tablets in portrait that are not full screen. For example, a tablet in landscape gets
        // no drawer config at all.
        if (conversation != null) {
            if (tablet && !fullScreen && orientation.equals(Utils.Screen.DeviceOrientation.PORTRAIT)
                    || !tablet) {
                Log.d(TAG, "add color to config " + conversation.getColorSet().getPrimaryDarkColor());
                builder.setDrawerConfig(new DrawerConfigurator(this).setStatusBarColor(conversation.getColorSet().getPrimaryDarkColor()));
            }
        }
        return builder;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the b(this) call on the same bus in onStop; BaseFragment has registered it already when
        // the event bus is the UI bus.
        if (TextMeUp.getEventBus() != TextMeUp.getUiBus()) {
            TextMeUp.getEventBus().register(this);
        }

        // Runs on every start, so a set draft replaces the composer's text each time the fragment
        // becomes visible again.
        if (draftComposerText != null && composerFragment != null) {
            composerFragment.setMessageText(draftComposerText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // An IllegalArgumentException thrown by registration is printed and swallowed, so the rest
        // of onResume still runs.
        try {
            if (TextMeUp.getApiBus() != TextMeUp.getUiBus()) {
                TextMeUp.getApiBus().register(this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        // A "recipients" argument takes precedence over the conversation's participants.
        List<String> recipientNumbers = null;

        if (getArguments() != null) {
            recipientNumbers = getArguments().getStringArrayList("recipients");
        }

        if (recipientNumbers == null && conversation != null) {
            // Conversation recipients (conversation participants)
            List<GroupMember> conversationParticipants = conversation.getParticipants();

            // No recipients Array given, build it from participants
            if (conversationParticipants != null && conversationParticipants.size() > 0) {
                recipients = new ArrayList<Contact>(conversationParticipants.size());
                for (GroupMember conversationParticipant :
                        conversationParticipants) {

                    // Participants that map to an equal contact are added once; for example, two
                    // members pointing at one contact give a single recipient.
                    if (!recipients.contains(conversationParticipant.getContact())) {
                        recipients.add(conversationParticipant.getContact());
                    }
                }
            }

        } else if (recipientNumbers != null) {

            // Each number is resolved to a stored contact, which is created when missing; null
            // entries are logged and skipped.
            recipients = new ArrayList<Contact>(recipientNumbers.size());
            for (String recipient :
                    recipientNumbers) {

                if (recipient != null) {
                    recipients.add(Contact.getOrCreate(
                            DatabaseManager.getInstance(getActivity()).getContactDao(),
                            recipient
                    ));
                } else {
                    Log.e(TAG, "recipient is null");
                }

            }
        }

        // For an existing conversation the message list is reloaded, unread messages are marked
        // read on the back end, and a pending sync is requested if there is one.
        if (conversationId != null && conversation != null) {
            loadMessages();
            messageAdapter.notifyDataSetChanged();
            markMessagesRead();
            syncConversation();
        }

        if (conversation == null) {
            // Built from the recipients and the known id, which may be null; from here on
            // conversation is non-null, and later steps such as the status-bar colour rely on
            // that.
            this.conversation = Conversation.findOrCreate(getActivity(), recipients, conversationId, null);
            conversationId = conversation.getConversationId();
            // A conversation stored only now (new from the compose screen) gets its toolbar: its title
            if (!tablet) {
                addFeature(createDefaultConfig());
            }
        }

        // A place chosen in onActivityResult is posted on the event bus once the fragment is
        // resumed, then cleared so it goes out only once.
        if (pendingPlace != null) {
            TextMeUp.getEventBus().post(pendingPlace);
            pendingPlace = null;
        }

        // A pending call takes priority. In that case draftText and draftAttachment are left
        // untouched and are only sent on a later onResume without a pending call.
        if (pendingCall) {
            pendingCall = false;
            TextMeUp.getEventBus().post(new OutboundCallEvent(conversation));
        } else if (draftText != null || draftAttachment != null) {
            sendMessage(draftText, draftAttachment);
            draftText = null;
            draftAttachment = null;
        }

        if (!tablet) {
            applyConfig(new DrawerConfigurator(this).setStatusBarColor(conversation.getColorSet().getPrimaryDarkColor()));
            Log.d(TAG, "set status color " + conversation.getColorSet().getPrimaryDarkColor());
        }

        // Passes 3000 to NotificationHelper.clearNotifications.
        NotificationHelper.clearNotifications(3000);
    }

    /**
     * A forced sync is sent only when the conversation has a pending sync id and no request is
     * outstanding; reloadConversation clears syncRequested when a reload from a sync comes back.
     */
    private void syncConversation() {
        if (!syncRequested && conversation.getPendingSyncId() != null) {
            syncRequested = true;
            SyncMessagesRequest request = new SyncMessagesRequest(getActivity(), TextMeUp.getEventBus());
            request.setSyncId(conversation.getPendingSyncId());
            request.setConversationId(conversationId);
            request.setForceSync(true);
            ConversationApi.syncMessages(request);
        }
    }

    @Override
    public void onPause() {
        // Mirrors the registration in onResume, so API-bus events stop while the fragment is
        // paused.
        if (TextMeUp.getApiBus() != TextMeUp.getUiBus()) {
            TextMeUp.getApiBus().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Mirrors the registration in onStart.
        if (TextMeUp.getEventBus() != TextMeUp.getUiBus()) {
            TextMeUp.getEventBus().unregister(this);
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base class inflates the layout from the fragment builder. ButterKnife then fills
        // mWallpaper, which is required, and mToolBarLayout, which is optional.
        View render = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, render);

        // With limit(1), unique() cannot see several rows, so this lookup does not throw on
        // duplicate ids the way the one in onCreate can.
        conversation = conversationId == null ? null : (Conversation) DatabaseManager.getInstance(getActivity()).getConversationDao().queryBuilder().where(ConversationDao.Properties.ConversationId.eq(conversationId)).limit(1).unique();

        if (tablet) {
            if (mToolBarLayout != null) {
                mToolBarLayout.setVisibility(View.GONE);
            }
        } else {
            if (conversation != null) {
                Log.d(TAG, "set status color " + conversation.getColorSet().getPrimaryDarkColor());
                applyConfig(new DrawerConfigurator(this).setStatusBarColor(conversation.getColorSet().getPrimaryDarkColor()));
            }
        }

        if (render != null) {
            recyclerView = (RecyclerView) render.findViewById(R.id.recycler_view);
        }

        if (conversation != null) {
            // Load the conversation wallpaper
            File wallpaperFile = conversation.getWallpaperFile(getContext());
            if (wallpaperFile.exists()) {

                // The wallpaper file is decoded at the image view's current height and width and
                // applied only when decoding gives a bitmap.
                Bitmap wallpaperBitmap = BitmapLoader.decode(wallpaperFile.getPath(), mWallpaper.getHeight(), mWallpaper.getWidth()).getBitmap();
                if (wallpaperBitmap != null) {
                    mWallpaper.setImageBitmap(wallpaperBitmap);
                }
            }
        }

        // Loaded before the adapter is built, so the adapter receives the list; without a
        // conversation, messages may still be null here.
        if (conversation != null) {
            loadMessages();
        }

        // Messages
        messageAdapter = new MessageAdapter(getActivity(), messages, conversation);
        // The bubble colours come from the conversation's phone number when it has one, and from
        // the default colour set otherwise.
        if (conversation != null && conversation.getPhoneNumber() != null) {
            messageAdapter.setColorSet(conversation.getPhoneNumber().getColorSet());
        } else {
            messageAdapter.setColorSet(ColorSet.getDefault());
        }
        CurrentUser currentUser = CurrentUser.getInstance(getActivity());
        if (currentUser != null) {

            // The layout id from the ad config for the conversation section is used only when it
            // is positive; any other value keeps the default native ad layout.
            int layoutId = R.layout.inbox_native_ad_default;

            if (currentUser.getAdConfig(getContext()) != null && currentUser.getAdConfig(getContext()).getNativeAdLayout(NativeAdConfig.AdSection.CONVERSATION) > 0) {
                layoutId = currentUser.getAdConfig(getContext()).getNativeAdLayout(NativeAdConfig.AdSection.CONVERSATION);
            }

            final ViewBinder viewBinder = new ViewBinder.Builder(layoutId)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .mainImageId(R.id.native_main_image)
                    .iconImageId(R.id.native_icon_image)
                    .build();

            // An ad slot sits at position 0, which the reverse layout draws at the bottom next to
            // the newest message, and repeats at the configured interval when an ad config exists.
            MoPubNativeAdPositioning.MoPubClientPositioning adPositioning = new MoPubNativeAdPositioning.MoPubClientPositioning();
            adPositioning.addFixedPosition(0);
            if (currentUser.getAdConfig(getActivity()) != null) {
                adPositioning.enableRepeatingPositions(currentUser.getAdConfig(getActivity()).getAdRepeatInterval());
            }

            // The ad adapter wraps messageAdapter, with renderers for Google Play Services, Flurry
            // and MoPub static ads that all share one view binder. MOVE_ALL_ADS_WITH_CONTENT
            // shifts ads along with the messages around them when rows change.
            adRecyclerAdapter = new ReportingEnabledMoPubRecyclerAdapter(getActivity(), messageAdapter, adPositioning, NativeAdConfig.AdSection.CONVERSATION);
            adRecyclerAdapter.registerAdRenderer(new ReportingEnabledGooglePlayServicesAdRenderer(viewBinder, NativeAdConfig.AdSection.CONVERSATION));
            adRecyclerAdapter.registerAdRenderer(new FlurryNativeAdRenderer(new FlurryViewBinder.Builder(viewBinder).build()));
            adRecyclerAdapter.registerAdRenderer(new ReportingEnabledMoPubStaticNativeAdRenderer(viewBinder, NativeAdConfig.AdSection.CONVERSATION));

            adRecyclerAdapter.setContentChangeStrategy(MoPubRecyclerAdapter.ContentChangeStrategy.MOVE_ALL_ADS_WITH_CONTENT);

            // Ad-free users get the adapter without ads being loaded, so position conversion
            // through getOriginalPosition still works.
            if (!currentUser.isAdFree(getActivity())) {
                adRecyclerAdapter.loadAds(AdHelper.getAdUnitId(getActivity(), AdUnitConfig.AdPlacement.CONVERSATION));
            }

            adRecyclerAdapter.setAdLoadedListener(new MoPubNativeAdLoadedListener() {
                @Override
                public void onAdLoaded(int i) {
                    // Scroll down when an ad is loaded at the first position
                    if (i == 0) {
                        // Position 0 is the bottom of the reversed list, so the view stays on the
                        // newest content with the new ad.
                        layoutManager.scrollToPosition(0);
                        adLoaded = true;
                    }
                }

                @Override
                public void onAdRemoved(int i) {

                }
            });
            // The ad adapter, and with it any list adapter, is only installed when a current user
            // exists.
            recyclerView.setAdapter(adRecyclerAdapter);
        }

        // Reverse layout together with newest-first ordering puts the latest message at the bottom
        // at position 0; the code here checks position 0 to decide whether the user is at the
        // bottom.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        return render;
    }

    @Override
    public boolean onBackPressed() {

        // An open action mode consumes Back by finishing it. Otherwise the composer decides, and
        // without a composer Back is still reported as handled.
        if (actionMode == null) {
            if (composerFragment != null) {
                return composerFragment.onBackPressed();
            }
        } else {
            actionMode.finish();
            actionMode = null;
            return true;
        }

        return true;
    }

    @Subscribe
    public void onGetConversationResponse(GetConversationResponse response) {
        // Only responses tagged with this class's TAG are acted on; the number-withdrawn dialog
        // uses that tag on its StartConversationRequest, so its text and attachment are sent once
        // the conversation starts.
        if (response.getRequestTag() != null && response.getRequestTag().equals(TAG)) {
            sendMessage(response.getText(), response.getAttachment());
        }
    }

    /**
     * Send a message with an optional attachment
     */
    private void sendMessage(String text, Attachment attachment) {

        // Null text becomes empty. A message goes out only if its trimmed text is non-empty or it
        // has an attachment: "  " with no attachment sends nothing.
        if (text == null) {
            text = "";
        }

        if (!TextUtils.isEmpty(text.trim()) || attachment != null) {

            // A withdrawn number opens the dialog instead, carrying the text and attachment so
            // they can be sent through another number.
            if (conversation.getPhoneNumber() != null && conversation.getPhoneNumber().isWithdrawn()) {
                showNumberWithdrawnDialog(true, text, attachment);
            } else {

                Message message = conversation.createMessage(getActivity(), text, attachment);

                // After the message is created, clearPending is called on the attachment, so the
                // same attachment is not offered again as pending.
                if (attachment != null) {
                    attachment.clearPending(getActivity());
                }

                // Read before the row is added, because adding shifts positions. The list only
                // follows the new message when the user was already at the newest row.
                boolean scrolledToBottom = layoutManager.findFirstVisibleItemPosition() == 0;
                // Add message if it's not already in the list
                if (!messageAdapter.getMessages().contains(message)) {
                    messageAdapter.addMessage(message);
                }
                if (scrolledToBottom) {
                    layoutManager.scrollToPosition(0);
                }

                // New message sent, maybe we could load an ad
                refreshAds();
            }
        }
    }

    /**
     * Used for calls, so the dialog has no text or attachment to forward.
     */
    private void promptNumberWithdrawn(boolean texting) {
        showNumberWithdrawnDialog(texting, null, null);
    }

    /**
     * Prompt user when the number with which he is trying to message or call has been withdrawn
     */
    private void showNumberWithdrawnDialog(final boolean texting, final String text, final Attachment attachment) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_number_withdrawn, null);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        Contact recipient = conversation.getRecipient(getActivity());

        String title = "";

        Context context = getActivity();

        if (recipient != null) {
            if (texting) {
                if (context != null) {
                    title = getString(R.string.number_withdrawn_texting, conversation.getPhoneNumber().getFormattedNumber(), recipient.getDisplayName(context));
                } else {
                    Log.e(TAG, "Context is null");
                }
            } else {
                if (context != null) {
                    title = getString(R.string.number_withdrawn_calling, conversation.getPhoneNumber().getFormattedNumber(), recipient.getDisplayName(context));
                } else {
                    Log.e(TAG, "Context is null");
                }
            }

        }

        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        titleView.setText(title);

        CurrentUser currentUser = CurrentUser.getInstance(getActivity());
        Button button1 = (Button) dialogView.findViewById(R.id.button1);
        Button button2 = (Button) dialogView.findViewById(R.id.button2);
        String buttonLabel1 = null;
        String buttonLabel2 = null;
        boolean fetchPhoneNumbers = false;
        if (currentUser != null) {

            // For US, GB or CA users who already own numbers, the choices are a new number or
            // another owned number. The same users without numbers see only the new free number
            // button. Users elsewhere get a new number or a free number, and that second choice
            // starts a conversation through the API.
            if ("US".equalsIgnoreCase(currentUser.getCountryCode()) || "GB".equalsIgnoreCase(currentUser.getCountryCode()) || "CA".equalsIgnoreCase(currentUser.getCountryCode())) {
                if (PhoneNumber.getAll(getActivity()).size() > 0) {

                    buttonLabel1 = getString(R.string.getting_a_new_number);
                    buttonLabel2 = getString(R.string.using_another_number);
                    fetchPhoneNumbers = false;

                } else {

                    buttonLabel1 = getString(R.string.getting_a_new_free_number);
                    fetchPhoneNumbers = false;

                }
            } else {

                buttonLabel1 = getString(R.string.getting_a_new_number);
                buttonLabel2 = getString(R.string.using_a_free_number);
                fetchPhoneNumbers = true;

            }

            button1.setText(buttonLabel1);

            if (buttonLabel2 == null) {
                button2.setVisibility(View.GONE);
            } else {
                button2.setText(buttonLabel2);
            }
        }

        // Dismisses the dialog, sends the navigation request for a new number and tells the host
        // listener, which is only logged when absent.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                sendRequest(new NewNumberRequest(getActivity()).build());
                if (conversationListener != null) {
                    conversationListener.onGetNewNumberRequested(1);
                } else {
                    Log.e(TAG, "onGetNewNumberRequested listener is null");
                }
            }
        });

        final boolean finalFetchPhoneNumbers = fetchPhoneNumbers;

        // A listener is only attached to the second button when it is visible.
        if (button2.getVisibility() != View.GONE) {

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Starts a text or call conversation with the current recipient through the
                    // API. For texts, the message and attachment are added when present and come
                    // back through onGetConversationResponse because of the TAG.
                    if (finalFetchPhoneNumbers) {

                        ArrayList<String> recipients = new ArrayList<>(1);
                        Contact currentRecipient = conversation.getRecipient(getActivity());
                        if (currentRecipient != null) {
                            recipients.add(currentRecipient.getPhoneNumber());
                        }

                        StartConversationRequest request = new StartConversationRequest(getActivity(), TextMeUp.getEventBus())
                                .setType(texting ? StartConversationRequest.Type.TEXT : StartConversationRequest.Type.CALL)
                                .setRecipients(recipients)
                                .setRequestTag(TAG);

                        if (texting && text != null) {
                            request.setMessage(text);
                        }

                        if (texting && attachment != null) {
                            request.setAttachment(attachment);
                        }

                        ConversationApi.startConversation(request);
                    } else {

                        // Otherwise a PricingSelector lists the user's numbers for the recipient
                        // and forwards the text or attachment only when texting.
                        PricingSelector pricingSelector = PricingSelector.newInstance();
                        pricingSelector.setPhoneNumbers(PhoneNumber.getAll(getActivity()));
                        Contact currentRecipient = conversation.getRecipient(getActivity());
                        if (currentRecipient != null) {
                            pricingSelector.setRecipient(currentRecipient.getPhoneNumber());
                        }

                        pricingSelector.setType(texting ? ConversationAction.Type.TEXT : ConversationAction.Type.CALL);

                        if (texting && text != null) {
                            pricingSelector.setText(text);
                        }

                        if (texting && attachment != null) {
                            pricingSelector.setAttachment(attachment);
                        }

                        pricingSelector.show(getActivity().getSupportFragmentManager(), PricingSelector.TAG);

                    }
                }
            });

        }

        dialog.show();
    }

    /**
     * Database ids are compared, so sends in other conversations are ignored. Unlike sendMessage,
     * this always scrolls to the newest row.
     */
    @Subscribe
    public void onMessageSent(MessageSentEvent e) {

        // Make sure here that requested conversation is the one selected
        if (e.getConversation().getId().equals(conversation.getId())) {
            messageAdapter.updateMessage(e.getMessage());
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Three paths, in order: mode 2 replaces the list with the event's messages; a non-empty entry
     * for this conversation in the per-conversation map reloads from the database; otherwise each
     * message of the chosen list that belongs to this conversation is inserted, with the sync flag
     * passed along.
     */
    @Subscribe
    public void reloadConversation(ReloadConversationEvent event) {

        // retrieve fetched messages

        List<Message> reloadedMessageList = event.getMessages();

        // Use the messages of this conversation when several conversations are updated
        if (event.getMessagesByConversation() != null && event.getMessagesByConversation().containsKey(conversation.getId())) {
            reloadedMessageList = event.getMessagesByConversation().get(conversation.getId());
        }

        // If the first visible view is 0, then the latest message is already visible on screen
        boolean scrolledToBottom = layoutManager.findFirstVisibleItemPosition() == 0;

        // Check if we have to discard our current list and load the new one
        if (event.getMode() == 2) {

            // Replace current list with the new one
            messageAdapter.setMessages(reloadedMessageList);

        } else if (event.getMessagesByConversation() != null && event.getMessagesByConversation().get(conversation.getId()) != null
                && !event.getMessagesByConversation().get(conversation.getId()).isEmpty()) {
            // A sync brought this conversation (new messages, the server's times and statuses): the
            // list is read again, newest first
            loadMessages();
            messageAdapter.notifyDataSetChanged();
        } else if (reloadedMessageList != null) {
            // Keep list and insert new messages

            // Only keep messages of this conversation
            for (Message message : reloadedMessageList) {
                // The event can carry messages of other conversations, so each is checked against
                // this conversation's database id before it is inserted.
                if (message.getConversationId().equals(conversation.getId())) {
                    messageAdapter.insertMessage(message, event.isFromSync());
                }
            }
        }

        if (scrolledToBottom) {
            layoutManager.scrollToPosition(0);
        }

        // Messages that arrived while the screen is open count as read straight away.
        markMessagesRead();

        // Sync conversation with back-end (if necessary)
        if (event.isFromSync()) {
            // A reload from a sync frees syncConversation to ask again. The pending sync id is
            // cleared only when it matches the event's id, ignoring case, so a newer pending id
            // stays.
            syncRequested = false;
            if (conversation.getPendingSyncId() != null &&
                    event.getSyncId() != null &&
                    conversation.getPendingSyncId().equalsIgnoreCase(event.getSyncId())) {
                // Mark the conversation as synced
                conversation.setPendingSyncId((String) null);
                conversation.update();
            }
        }
        // A setting's answer (a mute, a rename on the info screen over this one) shows in the menu and on the bar
        refreshMenuTitles();
        if (getView() != null && getView().findViewById(R.id.toolbar) != null) {
            ((Toolbar) getView().findViewById(R.id.toolbar)).setTitle(conversation.getTitle(getActivity()));
        }
        refreshAds();

    }

    /**
     * Refreshes only when refresh is enabled in the ad config and either the slot at interval
     * minus 1 holds an ad or no ad has landed at position 0 yet. With an interval of 10, position
     * 9 is checked. adLoaded is cleared first so the next ad at position 0 sets it again.
     */
    private void refreshAds() {
        CurrentUser currentUser = CurrentUser.getInstance(getActivity());
        if (currentUser != null
                && currentUser.getAdConfig(getActivity()) != null
                && currentUser.getAdConfig(getActivity()).isAdRefreshEnabled()
                && adRecyclerAdapter != null
                && (adRecyclerAdapter.isAd(currentUser.getAdConfig(getActivity()).getAdRepeatInterval() - 1) || !adLoaded)) {
            adLoaded = false;
            adRecyclerAdapter.refreshAds(AdHelper.getAdUnitId(getActivity(), AdUnitConfig.AdPlacement.CONVERSATION));
        }
    }

    @Subscribe
    public void resendMessage(com.renrofen.textme3.model.MessageEvent event) {
        // The conversation builds the resent message and its row is updated in place; the list
        // follows only if the user was at the newest row.
        Message message = conversation.resendMessage(getActivity(), event.getMessage());
        boolean scrolledToBottom = layoutManager.findFirstVisibleItemPosition() == 0;
        messageAdapter.updateMessage(message);
        if (scrolledToBottom) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Each unread message is set to READ and collected as message id mapped to this conversation's
     * id. The back-end request is sent only when the map is non-empty, and the conversation is
     * marked read either way.
     */
    private void markMessagesRead() {

        if (conversation != null) {
            List<Message> unreadMessages = conversation.getUnreadMessages(getActivity());

            HashMap<String, String> messagesIds = new HashMap<String, String>(unreadMessages.size());

            for (Message m :
                    unreadMessages) {
                messagesIds.put(m.getMessageId(), conversation.getConversationId());
                m.setStatus(Message.Status.READ);
            }

            if (messagesIds.size() > 0) {
                // Notify back-end
                UpdateMessagesRequest updateMessagesRequest = new UpdateMessagesRequest(getActivity(), TextMeUp.getEventBus());
                updateMessagesRequest.setDeviceId(Utils.getDeviceId(getActivity()));
                updateMessagesRequest.setMessages(messagesIds);
                updateMessagesRequest.setStatus(Message.Status.READ);
                ConversationApi.updateMessages(updateMessagesRequest);
            }

            conversation.markAsRead();

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // findItem returns null for items the inflated menu lacks; refreshMenuTitles skips those.
        muteMenuItem = menu.findItem(R.id.menu_conversation_mute);
        blockMenuItem = menu.findItem(R.id.menu_conversation_block);

        refreshMenuTitles();
    }

    @Subscribe
    public void onConversationUpdatedOnBackEnd(ConversationUpdateEvent event) {
        // The back-end change is written to the database first, so the refresh in
        // refreshMenuTitles reads the updated mute and block state.
        Conversation.applyBackEndUpdate(getActivity(), DatabaseManager.getInstance(getActivity()).getDaoSession(), event);
        refreshMenuTitles();
    }

    /**
     * Refresh mute/block menu items
     */
    private void refreshMenuTitles() {

        try {
            conversation.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (muteMenuItem != null) {

            if (conversation.isMuted()) {

                muteMenuItem.setTitle(R.string.conversation_action_unmute);

            } else {

                muteMenuItem.setTitle(R.string.conversation_action_mute);

            }

        }

        if (blockMenuItem != null) {
            if (conversation.isBlocked()) {

                blockMenuItem.setTitle(R.string.conversation_action_unblock);

            } else {

                blockMenuItem.setTitle(R.string.conversation_action_block);

            }
        }

    }

    @Subscribe
    public void onStickerDownloaded(AttachmentLoadedEvent event) {
        // Only a successful load with an attachment updates the rows that show it.
        if (event.isSuccess() && event.getAttachment() != null) {
            // Refresh the message list
            messageAdapter.refreshAttachment(event.getAttachment());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Video calls stay visible for a one-to-one conversation whose recipient is unknown or has
        // a user id, unless a call is in progress. They are hidden for groups, for recipients
        // without a user id, and during a call.
        if (!conversation.isGroup()) {
            Contact contact = conversation.getRecipient(getActivity());

            if ((contact == null || contact.getUserId() != null)
                    && (!PhoneManager.hasInstance() || !PhoneManager.getInstance().isInCall())) {
                return;
            }
        }

        MenuItem videoCallButton = menu.findItem(R.id.menu_conversation_videocall);

        if (videoCallButton != null) {
            videoCallButton.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        // A withdrawn number opens the calling variant of the dialog instead of posting the call
        // event.
        if (item.getItemId() == R.id.menu_conversation_call) {
            if (conversation.getPhoneNumber() != null && conversation.getPhoneNumber().isWithdrawn()) {

                promptNumberWithdrawn(false);

            } else {
                TextMeUp.getEventBus().post(new OutboundCallEvent(conversation));
            }
        } else if (item.getItemId() == R.id.menu_conversation_videocall) {
            TextMeUp.getEventBus().post(new OutboundCallEvent(conversation).setVideo(true));
        } else if (item.getItemId() == R.id.menu_conversation_block) {

            conversation.toggleBlock(getActivity());

        } else if (item.getItemId() == R.id.menu_conversation_mute) {

            // Unmuting posts a MuteRequest with muted_until set to "0". Muting opens a dialog for
            // the conversation instead.
            if (conversation.isMuted()) {

                TextMeUp.getEventBus().post(
                        new MuteRequest(getActivity(), TextMeUp.getEventBus())
                                .setConversationId(conversation.getConversationId())
                                .setField(MuteRequest.Field.muted_until)
                                .setValue("0")
                );

            } else {

                MuteConversationDialogFragment muteDialogFragment = new MuteConversationDialogFragment();
                muteDialogFragment.setConversation(conversation);
                muteDialogFragment.show(getFragmentManager(), MuteConversationDialogFragment.TAG);

            }
        } else if (item.getItemId() == R.id.menu_conversation_info) {

            // Info and credits only reach a host listener; without one the request is logged and
            // dropped but still reported as handled.
            if (conversationListener != null) {
                conversationListener.onConversationInfoRequested(
                        conversation.getColorSet(),
                        conversationId
                );
            } else {
                Log.e(TAG, "onConversationInfoRequested Listener is null");
            }

        } else if (item.getItemId() == R.id.menu_conversation_credits) {

            if (conversationListener != null) {
                conversationListener.onCreditRequested(conversation.getColorSet());
            } else {
                Log.e(TAG, "onCreditRequested Listener is null");
            }
        } else {

            handled = super.onOptionsItemSelected(item);

        }


        return handled;
    }

    @Subscribe
    public void conversationItemClicked(com.renrofen.textme3.model.AttachmentClickHandler event) {
        // A row of another list (the chat screen over this one) is not this list's
        if (event.getAnchorView().getParent() != recyclerView) {
            return;
        }

        // Convert the adapter position (including ads) to the message position
        event.setPosition(adRecyclerAdapter.getOriginalPosition(event.getPosition()));

        if (actionMode != null) {
            updateSelection(event.getPosition());
        } else if (event.getPosition() >= 0) {
            // Checked against the list size so a stale position cannot reach messages.get.
            if (event.getPosition() < messages.size()) {
                event.setMessage(messages.get(event.getPosition())).execute(getActivity());
            } else {
                Log.e(TAG, "Wrong position : Messages size " + messages.size() + " - Requested position: " + event.getPosition());
            }
        } else {
            Log.e(TAG, "Wrong event position " + event);
        }
    }

    @Subscribe
    public void longPress(CodeHolder event) {
        // The first long press opens the action mode. Every long press toggles the row, with its
        // position converted past ad rows. A row of the chat screen over this one is not this list's.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(com.renrofen.textme3.chat.view.ChatFragment.TAG) != null) {
            return;
        }
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }
        // The long press's code is an adapter position; it is converted past ad rows like a click.
        updateSelection(adRecyclerAdapter.getOriginalPosition(event.getCode()));
    }

    /**
     * The toggled position and the first and last visible positions go to the adapter. Dropping to
     * zero selected rows finishes the action mode; otherwise the title shows the count and
     * invalidate calls onPrepareActionMode again.
     */
    private void updateSelection(int position) {

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        messageAdapter.toggleSelection(position, first, last);

        int count = messageAdapter.getSelectedCount();
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Hides the toolbar while the mode is shown and brings it back when the mode ends. Copy and
     * delete act on the adapter's selected messages.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.conversation_action_mode, menu);

            // The toolbar from the toolbar helper is preferred; otherwise the activity's view with
            // the toolbar id is hidden when it exists.
            if (getToolbarHelper() != null && getToolbarHelper().getToolbarView() != null) {
                getToolbarHelper().getToolbarView().setVisibility(View.GONE);
            } else {
                Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                if (toolbar != null) {
                    toolbar.setVisibility(View.GONE);
                }
            }

            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done.
        }

        // Called when the user selects a contextual menu item.
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

            final List<Message> selected = messageAdapter.getSelectedMessages();

            boolean handled = false;

            switch (item.getItemId()) {
                case R.id.conversation_action_mode_copy:

                    // Check if there are some message to copy
                    if (selected.size() > 0) {

                        StringBuilder text = new StringBuilder(selected.size());

                        // Reverses the selected list in place before its text is joined.
                        Collections.reverse(selected);

                        int copiedItems = 0;
                        // Retrieve the copied text (or text coming from an attachment)
                        for (Message message : selected) {
                            // A non-empty body is copied, or else the text of the first
                            // attachment. Other messages are skipped: with three selected and one
                            // image without text, two blocks are copied and the clip is labelled
                            // with a count of 2.
                            if (message != null && message.getBody() != null && message.getBody().length() > 0) {
                                text.append(message.getBody());
                                // Append two jump lines to make the copy blocks differentiate, while staying a simple text
                                text.append('\n');
                                text.append('\n');
                                copiedItems++;
                            } else if (message != null
                                    && message.getAttachments() != null
                                    && message.getAttachments().size() > 0
                                    && message.getAttachments().get(0).hasText()) {

                                text.append(message.getAttachments().get(0).getText());
                                // Append two jump lines to make the copy blocks differentiate, while staying a simple text
                                text.append('\n');
                                text.append('\n');
                                copiedItems++;
                            }
                        }

                        // The clipboard and snackbar are only touched when at least one block was
                        // copied.
                        if (copiedItems > 0) {

                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                            ClipData clip = ClipData.newPlainText(getResources().getQuantityString(R.plurals.message_count, copiedItems, copiedItems), text.toString());
                            clipboard.setPrimaryClip(clip);

                            String message = getResources().getQuantityString(R.plurals.copy_message_count, copiedItems, copiedItems);

                            View rootView = getView(); // Use Fragment root view to show the snackbar

                            if (rootView != null) {
                                Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
                            }

                        }
                    }

                    handled = true;

                    break;
                case R.id.conversation_action_mode_delete:
                    // Check if there are some message to delete
                    if (selected.size() > 0) {
                        // Confirming deletes the selection, reloads the shared list, clears the
                        // selection and ends the mode; cancelling leaves everything as it was.
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle(getActivity().getResources().getString(R.string.confirm_deletion_title));
                        dialog.setMessage(getActivity().getResources().getQuantityString(R.plurals.confirm_deletion_message, selected.size(), selected.size()));
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getResources().getString(R.string.delete_confirmation), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                conversation.deleteMessages(getActivity(),selected);
                                loadMessages();

                                messageAdapter.clearSelection();
                                mode.finish();
                            }
                        });
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        dialog.show();
                    }

                    // Reported as handled even when nothing was selected, so the item never falls
                    // through.
                    handled = true;
                    break;
                default:
                    break;
            }
            return handled;
        }

        // Called when the user exits the action mode.
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Deselect all elements
            messageAdapter.clearSelection();
            // Set to null so the next long press starts a new action mode and so Back stops
            // treating a mode as open.
            actionMode = null;

            if (getToolbarHelper() != null && getToolbarHelper().getToolbarView() != null) {
                getToolbarHelper().getToolbarView().setVisibility(View.VISIBLE);
            } else {
                Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Subscribe
    public void onPricingReceived(PricingResponse pricingResponse) {
        // Each price found for the conversation's number is passed to showPrice in map iteration
        // order, so the last one iterated is the text that stays in the composer.
        if (pricingResponse.getPricings() != null && conversation.getPhoneNumber() != null) {
            HashMap<String, Float> group = pricingResponse.getPricingForNumber(conversation.getPhoneNumber().getNumber());

            if (group != null) {
                for (Map.Entry<String, Float> pricingIt : group.entrySet()) {
                    showPrice(pricingIt.getValue());
                }
            }
        }
    }

    @Subscribe
    public void onNotificationReceived(PushNotification pushNotification) {


        // Only pushes for a different conversation are handled here. Before Lollipop an in-app
        // notification is shown as well, and scheduleNotification is called with 3000 and the
        // notification's id.
        if (pushNotification.getConversation() != null && conversation != null && !pushNotification.getConversation().getConversationId().equalsIgnoreCase(conversation.getConversationId())) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NotificationHelper.showInAppNotification(getActivity(), pushNotification.getTitle(), pushNotification.getMessage(), pushNotification.getSender(), pushNotification.getPhoto());
            }

            NotificationHelper.scheduleNotification(3000, pushNotification.getNotificationId());
        }
    }

    private void showPrice(float price) {

        String pricingText;

        // Zero shows the free text. Other prices are cut to an int for the plural: 2.7 shows the
        // text for 2 credits per message.
        if (price == 0) {
            pricingText = getString(R.string.freeText);
        } else {
            pricingText = getResources().getQuantityString(R.plurals.text_price_credit_per_message, (int) price, (int) price);
        }
        if (composerFragment != null) {
            composerFragment.setPricingText(pricingText);
        }
    }


    private PlaceEvent pendingPlace;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // A successful result for request code 3210 is turned into a PlaceEvent here and posted
        // later in onResume.
        if (requestCode == 3210 && resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(data, getActivity());

            pendingPlace = new PlaceEvent().setPlace(place);
        }
    }

    @Override
    public void onTextChanged(String text, View view) {
        this.composedText = text;
    }

    private String composedText;

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void setMenuActivated(boolean activated) {
        Log.d(TAG, "setMenuActivated -> " + activated);
        super.setMenuActivated(activated);
        // Kept so that each menu config created later carries the same activated state.
        menuActivated = activated;
    }

    /**
     * Requires a non-null conversation. Messages whose status is not the DELETED ordinal are
     * ordered by date descending with id descending as the tie-break, so of two messages with the
     * same date the higher id comes first.
     */
    public void loadMessages() {

        // Load the messages of the conversation
        if (messages != null) {
            messages.clear();
            List<Message> newMessages = DatabaseManager.getInstance(getActivity()).getMessageDao().queryBuilder().where(
                    MessageDao.Properties.ConversationId.eq(conversation.getId()),
                    MessageDao.Properties.Status.notEq(Message.Status.DELETED.ordinal())
            ).orderRaw(MessageDao.Properties.Date.columnName + " DESC, " + MessageDao.Properties.Id.columnName + " DESC").list();

            // A list that rejects addAll is logged and left empty after the clear.
            if (newMessages.size() > 0) {
                try {
                    messages.addAll(newMessages);
                } catch (UnsupportedOperationException e) {
                    Log.e(TAG, "Unable to add messages to messageList");
                    Log.e(TAG, "Messages " + newMessages);
                    e.printStackTrace();
                }
            }
        } else {
            messages = DatabaseManager.getInstance(getActivity()).getMessageDao().queryBuilder().where(
                    MessageDao.Properties.ConversationId.eq(conversation.getId()),
                    MessageDao.Properties.Status.notEq(Message.Status.DELETED.ordinal())
            ).orderRaw(MessageDao.Properties.Date.columnName + " DESC, " + MessageDao.Properties.Id.columnName + " DESC").list();
        }
    }

    private ComposerFragment composerFragment;

    /**
     * Stays null when no current user existed at view creation; row clicks and long presses call
     * it without a check.
     */
    private ReportingEnabledMoPubRecyclerAdapter adRecyclerAdapter;

    @Override
    public void onDestroy() {
        // Ad resources are released before the base class is destroyed.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }

        super.onDestroy();
    }

    /**
     * A null fragment changes nothing. Otherwise its pending-call flag, text and attachment are
     * copied and acted on in the next onResume.
     */
    public ConversationFragment setDraft(ActionPendingFragment fragment) {

        if (fragment != null) {
            pendingCall = fragment.isPendingCall();
            draftText = fragment.getText();
            draftAttachment = fragment.getAttachment();
        }

        return this;
    }

    public ConversationFragment setWallpaper(Uri wallpaper) {
        this.wallpaperUri = wallpaper;
        return this;
    }

    public ConversationFragment setComposerSelectorListener(AbstractComposerSelector.Listener composerSelectorListener) {
        this.composerSelectorListener = composerSelectorListener;
        return this;
    }

    @Subscribe
    public void onImageAttached(MediaSelection event) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (composerFragment != null) {
            // The toolbar is hidden only when the composer is open and the new orientation is not
            // portrait; for example, turning to landscape with the composer open pushes it up by
            // its height.
            setToolbarVisible(!(composerFragment.isOpen() && newConfig.orientation != Configuration.ORIENTATION_PORTRAIT));
        }

    }

    /**
     * On a tablet in landscape the bar shows the title as a secondary title in the conversation
     * colour on white, with no back button. On a tablet in portrait the default config is used
     * unless the fragment is full screen, in which case the result is null. Phones and other
     * orientations use the default config.
     */
    @Nullable
    private ToolbarConfigEvent createToolbarEvent(Utils.Screen.DeviceOrientation orientation) {

        ToolbarConfigEvent toolbarConfig = null;

        if (tablet) {

            if (orientation == Utils.Screen.DeviceOrientation.LANDSCAPE) {

                if (conversation != null) {
                    toolbarConfig = new ToolbarConfigEvent(this)
                            .hideBackButton()
                            .setSecondaryTitle(conversation.getTitle(getActivity()))
                            .setSecondaryTitleColor(conversation.getColorSet().getPrimaryColor())
                            .setSecondaryBackgroundColor(R.color.white);
                }

            } else if (orientation == Utils.Screen.DeviceOrientation.PORTRAIT) {
                if (!fullScreen) {
                    toolbarConfig = createDefaultConfig();
                }
            } else {
                toolbarConfig = createDefaultConfig();
            }

        } else {

            toolbarConfig = createDefaultConfig();
        }

        return toolbarConfig;

    }

    /**
     * Returns null while there is no conversation, so the callers then add or use no toolbar
     * config.
     */
    private ToolbarConfigEvent createDefaultConfig() {

        return conversation != null ? new ToolbarConfigEvent(this)
                .setTitle(conversation.getTitle(getActivity()))
                .setTitleColor(R.color.white)
                .showBackButton()
                .setBackgroundColor(conversation.getColorSet().getPrimaryColor())
                : null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The id is saved only here, because newInstance never puts it in the arguments.
        outState.putString(BUNDLE_CONVERSATION_ID, conversationId);
    }

    private static final String BUNDLE_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_CONVERSATION_ID)) {
            this.conversationId = savedInstanceState.getString(BUNDLE_CONVERSATION_ID);
        }
    }

    /**
     * Build the menu config
     */
    private MenuConfig createMenuConfig(Utils.Screen.DeviceOrientation orientation) {

        MenuConfig menuConfig = null;

        // The in-call menu without items is used when there is no conversation, for groups, or
        // when a call is in progress and calling during a call is not allowed.
        if (conversation == null
                || conversation.isGroup()
                || !PhoneManager.canCallDuringCall() && PhoneManager.hasInstance() && PhoneManager.getInstance().isInCall()) {
            menuConfig = new MenuConfig(R.menu.menu_conversation_in_call).withoutItems();
        } else {

            CurrentUser user = CurrentUser.getInstance(getContext());

            AppUiConfig appUiConfig = AppUiConfigs.getAppUiConfig(getContext(), user);

            if (appUiConfig != null) {

                // The menu with credits is chosen only when the app UI features include "CREDITS".
                // A missing UI config is logged and leaves the config null.
                int menuId = appUiConfig.getFeatures().contains("CREDITS") ? R.menu.menu_conversation_normal : R.menu.menu_conversation_no_credits;

                menuConfig = new MenuConfig(menuId).setItems(new MenuConfigItem[]{new MenuConfigItemImpl(
                        R.id.menu_conversation_call,
                        true
                )});
            } else {
                Log.e(TAG, "AppUiConfig is null");
            }
        }

        // On tablets, landscape tints the menu with the conversation's primary colour, portrait
        // tints it white, and full screen in portrait drops the menu config entirely.
        if (tablet) {

            if (orientation == Utils.Screen.DeviceOrientation.LANDSCAPE) {

                if (conversation != null && menuConfig != null) {
                    menuConfig.setColor(conversation.getColorSet().getPrimaryColor());
                }

            } else if (orientation == Utils.Screen.DeviceOrientation.PORTRAIT) {
                if (!fullScreen) {
                    if (menuConfig != null) {
                        menuConfig.setColor(R.color.white);
                    }
                } else {
                    menuConfig = null;
                }
            }

        }

        if (menuConfig != null) {
            menuConfig.setActivated(menuActivated);
        }

        return menuConfig;
    }

    /**
     * The cast assumes the toolbar layout sits in a RelativeLayout. A top margin equal to minus
     * its height moves it fully above the view.
     */
    public void setToolbarVisible(boolean visible) {

        if (mToolBarLayout != null) {
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) mToolBarLayout.getLayoutParams();
            if (visible) {
                marginLayoutParams.topMargin = 0;
            } else {
                marginLayoutParams.topMargin = -mToolBarLayout.getHeight();
            }
            mToolBarLayout.setLayoutParams(marginLayoutParams);
        }

    }

    /**
     * With close set, the top margin goes from minus the height to 0, which brings the toolbar
     * back; otherwise it goes the other way. The margin only moves in the animation's direction:
     * with a height of 56 and the margin already at 0, the values from -56 to 0 never move it. The
     * duration is 300 milliseconds.
     */
    private ValueAnimator createToolbarAnimator(final boolean close) {

        ValueAnimator animator = null;

        if (mToolBarLayout != null) {

            int start;
            int end;
            if (close) {
                start = -mToolBarLayout.getHeight();
                end = 0;
            } else {
                start = 0;
                end = -mToolBarLayout.getHeight();
            }

            animator = ValueAnimator.ofInt(start, end);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) mToolBarLayout.getLayoutParams();

                    int newMargin = (int) animation.getAnimatedValue();

                    if (close) {
                        if (newMargin > marginLayoutParams.topMargin) {
                            marginLayoutParams.topMargin = newMargin;
                            mToolBarLayout.setLayoutParams(marginLayoutParams);
                        }
                    } else {
                        if (newMargin < marginLayoutParams.topMargin) {
                            marginLayoutParams.topMargin = newMargin;
                            mToolBarLayout.setLayoutParams(marginLayoutParams);
                        }
                    }
                }
            });

            animator.setDuration(300);
        }

        return animator;
    }

    public boolean isComposerOpen() {
        // False when no composer has been created yet.
        return composerFragment != null && composerFragment.isOpen();
    }

    public void closeComposer() {
        if (composerFragment != null) {
            composerFragment.refreshSelector();
        }
    }

    public AbstractComposerSelector.Listener getComposerSelector() {
        // Returns the composer's current mode, or null before the composer exists.
        return composerFragment != null ? composerFragment.getCurrentMode() : null;
    }

    public ConversationFragment setConversationListener(ConversationListener conversationListener) {
        this.conversationListener = conversationListener;
        return this;
    }

    public ConversationFragment setDraftText(String draftComposerText) {
        this.draftComposerText = draftComposerText;
        return this;
    }
}
