/*
 * Runs the compose screen. The user picks recipients from the device contact list or types them
 * into a chip field, and a child ComposerFragment collects the text or media that then starts a
 * text conversation or a call through ConversationApi. On each resume the contacts permission is
 * checked; loader 0 then queries contacts, a BuildAdapterThread builds the ContactAdapter off the
 * UI thread, and attachAdapter gives it to the RecyclerView together with a tap listener that
 * toggles chips. The chips, the selectedRecipients list and the adapter's highlights are kept in
 * step by addSelectedRecipient, removeSelectedRecipient and the chip delete listener. The chained
 * setters must run before onCreateView, which reads them to build the composer, prefill a
 * recipient and choose the layout.
 */
package com.renrofen.textme3.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.invite.request.GetInviteMessageRequest;
import com.renrofen.sdk.api.invite.request.SendInviteRequest;
import com.renrofen.sdk.api.invite.response.GetInviteMessageResponse;
import com.renrofen.sdk.api.invite.response.SendInviteResponse;
import com.renrofen.sdk.base.feature.menu.MenuConfig;
import com.renrofen.sdk.base.feature.menu.item.MenuItemConfig;
import com.renrofen.sdk.base.feature.menu.item.visibility.VisibilityMenuItem;
import com.renrofen.sdk.base.feature.permission.PermissionUtil;
import com.renrofen.sdk.base.feature.toolbar.ToolbarConfigEvent;
import com.renrofen.sdk.base.feature.toolbar.ToolbarViewConfig;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.base.fragment.layout.FragmentBuilder;
import com.renrofen.sdk.base.fragment.toolbar.FragmentToolbarConfig;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.search.SearchFilterMatchedEvent;
import com.renrofen.sdk.sync.SyncEvent;
import com.renrofen.sdk.ui.event.FragmentFinishedEvent;
import com.renrofen.sdk.ui.event.ScreenConfigEvent;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.DrawableUtil;
import com.renrofen.sdk.util.FileUtil;
import com.renrofen.sdk.util.bitmap.BitmapUtil;
import com.renrofen.sdk.util.device.DeviceUtil;
import com.renrofen.sdk.util.support.compat.ColorCompat;
import com.renrofen.sdk.widget.chips.RecipientEditTextView;
import com.renrofen.sdk.widget.chips.recipientchip.RecipientChip;
import com.renrofen.sdk.widget.keyboard.KeyboardUtils;
import com.renrofen.sdk.widget.list.RecyclerItemClickListener;
import com.renrofen.sdk.widget.list.adapter.BaseCursorAdapter;
import com.renrofen.sdk.widget.list.adapter.contact.ContactAdapter;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.adapter.ConversationAction;
import com.renrofen.textme3.api.conversation.ConversationApi;
import com.renrofen.textme3.api.conversation.request.StartConversationRequest;
import com.renrofen.textme3.api.conversation.response.ConversationStartResponse;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.event.ComposerEvent;
import com.renrofen.textme3.event.EmergencyAlertDismissedEvent;
import com.renrofen.textme3.event.MediaSelection;
import com.renrofen.textme3.event.PlaceEvent;
import com.renrofen.textme3.event.SendComposition;
import com.renrofen.textme3.event.SendText;
import com.renrofen.textme3.event.VideoEvent;
import com.renrofen.textme3.listener.ComposerEventListener;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.widget.AbstractComposerSelector;

import java.util.ArrayList;
import java.util.List;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class ComposeFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Besides logging, this is the tag put on conversation requests, so onConversationReceived
     * reacts only to its own responses. It is also the id carried by FragmentFinishedEvent.
     */
    public static final String TAG = ComposeFragment.class.getSimpleName();

    @Bind(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @Bind(R.id.recipients)
    protected RecipientEditTextView mRecipientEditTextView;
    /**
     * Zero means unset; createActionBar then falls back to the invite or compose title.
     */
    private int titleResId;

    @Bind(R.id.toggle_keyboard)
    protected ImageButton mToggleKeyboardButton;

    @Bind(R.id.call_button)
    protected ImageButton mCallButton;

    @Bind(R.id.header_container)
    protected View mHeaderContainer;

    @Bind(R.id.fast_scroller_section_title_indicator)
    protected SectionTitleIndicator mSectionTitleIndicator;

    @Bind(R.id.fast_scroller)
    protected VerticalRecyclerViewFastScroller mFastScroller;

    @Bind(R.id.progressContainer)
    protected LinearLayout mProgressContainer;

    @Bind(R.id.permission_container)
    RelativeLayout mPermissionContainer;

    @Bind(R.id.no_content)
    TextView mNoContactTextView;

    @Bind(R.id.no_permission)
    LinearLayout mNoPermissionView;

    @Bind(R.id.permission_explanation)
    TextView mPermissionExplanationTextView;

    @Bind(R.id.permission_settings)
    TextView mPermissionSettingsTextView;

    /**
     * Receives the outcome of the READ_CONTACTS request made from the settings link's touch
     * listener in onCreateView.
     */
    private PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
        @Override
        public String getExplanation(List<String> permissions) {
            // When both permissions are in the list, the two explanation strings are joined with a
            // single space. When neither is present, the explanation is an empty string.
            if (permissions.contains(Manifest.permission.READ_CONTACTS) && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return getResources().getString(R.string.permission_explanation_contacts) + " " + getResources().getString(R.string.permission_explanation_access_storage);
            } else if (permissions.contains(Manifest.permission.READ_CONTACTS)) {
                return getResources().getString(R.string.permission_explanation_contacts);
            } else if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return getResources().getString(R.string.permission_explanation_access_storage);
            }
            return "";
        }

        @Override
        public void onPermissionsGranted(List<String> permissions) {
            Log.d(TAG, "onPermissionsGranted " + permissions.toString());
            // Only a contacts grant changes anything here; a storage grant on its own leaves the
            // screen as it is.
            if (permissions.contains(Manifest.permission.READ_CONTACTS)) {

                // Once the fragment is detached nothing is done, so no loader starts for a screen
                // that has gone.
                if (!isDetached()) {
                    // The view changes are posted to the UI thread, while the flag and the loader
                    // start run on the calling thread. The null checks inside skip views that have
                    // already been unbound.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mNoContactTextView != null && mNoPermissionView != null) {
                                mNoPermissionView.setVisibility(View.GONE);
                                mNoContactTextView.setVisibility(View.VISIBLE);
                                mPermissionContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Set before the loader starts, so that a later showPermissionState for an
                    // empty result shows the no-contact text rather than the no-permission view.
                    permissionGranted = true;
                    startContactLoader();
                }
            }
        }

        @Override
        public void onPermissionsDenied(List<String> permissions) {
            // A denied contacts permission shows the permission panel. The spinner is hidden after
            // any denial, whichever permissions it covered.
            if (permissions.contains(Manifest.permission.READ_CONTACTS)) {
                permissionGranted = false;
                showPermissionState();
            }
            if (mProgressContainer != null) {
                mProgressContainer.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Read by showPermissionState to decide whether the no-permission view replaces the no-contact
     * text.
     */
    private boolean permissionGranted;


    /**
     * Names the input type that the next toggle tap installs. NUMBERS means the next tap switches
     * the recipient field to the phone keypad, and TEXT means it switches back to the text
     * keyboard; each tap flips the value.
     */
    private enum InputMode {
        NUMBERS, TEXT
    }

    private ComposerFragment composerFragment;

    private ContactAdapter adapter;

    /**
     * Rebuilt on every tablet composer transition and then started from a post on the main looper.
     */
    private AnimatorSet animatorSet;

    /**
     * A place picked in onActivityResult is held here until onResume posts it on the bus and
     * clears it.
     */
    private PlaceEvent pendingPlace;

    private InputMode inputMode = InputMode.NUMBERS;

    private boolean pendingRefresh = false;

    private boolean inviteMode = false;

    /**
     * When true, dragging the contact list resets the composer's selector.
     */
    private boolean dismissKeyboardOnScroll = false;

    private boolean tabletLayout = false;

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Handed to the composer as its pending message, only when the composer is first created.
     */
    private String initialText = null;

    /**
     * Its scheme-specific part becomes the first recipient in onCreateView. The field is cleared
     * once used, so a recreated view does not add that recipient again.
     */
    private Uri pendingUri;

    /**
     * Turned into the composer's pending photo by createImageAttachment.
     */
    private Uri imageUri;

    /**
     * Turned into the composer's pending video by createAttachment.
     */
    private Uri attachmentUri;

    private ComposerFragment.ComposerListener composerListener;

    /**
     * Saved in onSaveInstanceState and restored in restoreInstanceState. It drives the toolbar,
     * header, composer and adapter colours.
     */
    private ColorSet colorSet = ColorSet.getDefault();

    /**
     * Initial mode given to the composer through setInitialMode.
     */
    private AbstractComposerSelector.SelectorType selector;

    /**
     * Creates loader 0 on first use, restarts it if it exists but is stopped, and leaves a running
     * loader alone. This makes the call on every resume cheap once contacts are loading.
     */
    private void startContactLoader() {
        Loader loader = getLoaderManager().getLoader(0);
        if (loader == null) {
            Log.d(TAG, "initLoader 0");
            getLoaderManager().initLoader(0, null, ComposeFragment.this);
        } else if (!loader.isStarted()) {
            Log.d(TAG, "startLoading 0");
            loader.startLoading();
        }
    }

    /**
     * The raw LoaderCallbacks type delivers an Object; the only loader created here yields a
     * Cursor.
     */
    @Override
    public void onLoadFinished(Loader loader, Object o) {
        onContactsLoaded(loader, (Cursor) o);
    }

    /**
     * Starting point for the chained setters below, each of which returns this instance.
     */
    public static ComposeFragment newInstance() {
        ComposeFragment fragment = new ComposeFragment();
        fragment.selectedRecipients = new ArrayList<String>();
        return fragment;
    }

    /**
     * Selects the tablet layout in createLayoutConfig and the height-animating listener in
     * createComposerListener.
     */
    public ComposeFragment setTablet() {
        tabletLayout = true;
        return this;
    }

    public ComposeFragment setInitialText(String text) {
        this.initialText = text;
        return this;
    }

    /**
     * Hides the call menu item, changes the default title, makes the composer invite-aware and
     * makes onCreateView request the invite message.
     */
    public ComposeFragment setInviteMode() {
        this.inviteMode = true;
        return this;
    }

    public ComposeFragment setColorSet(ColorSet colorSet) {
        this.colorSet = colorSet;
        return this;
    }

    public ComposeFragment setPendingUri(Uri uri) {
        this.pendingUri = uri;
        return this;
    }

    public ComposeFragment setAttachmentUri(Uri uri) {
        this.attachmentUri = uri;
        return this;
    }

    public ComposeFragment setImageUri(Uri uri) {
        this.imageUri = uri;
        return this;
    }

    /**
     * Makes a drag on the contact list reset the composer selector; see scrollListener.
     */
    public ComposeFragment setDismissKeyboardOnScroll() {
        this.dismissKeyboardOnScroll = true;
        return this;
    }

    public ComposeFragment setSelector(AbstractComposerSelector.SelectorType selector) {
        this.selector = selector;
        return this;
    }

    private void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public ComposeFragment setTitleResource(int title) {
        setTitleResId(title);
        return this;
    }

    /**
     * The mode the composer opens in (the tablet opens it on the keyboard).
     */
    public ComposeFragment setComposerListener(AbstractComposerSelector.SelectorType initialMode) {
        // Only the selector is set here; composerListener is left unchanged.
        return setSelector(initialMode);
    }

    /**
     * A container's composer listener, told the composer's transitions and compositions.
     */
    public ComposeFragment setComposerListener(final com.renrofen.textme3.composer.ComposerListener listener) {
        // Wraps the outside listener in a ComposerFragment.ComposerListener. Transitions are
        // forwarded to onEvent and compositions to onSendRequested.
        return setComposerListener(new ComposerFragment.ComposerListener() {
            @Override
            public void onTransition(ComposerEvent event) {
                listener.onEvent(event);
            }

            @Override
            public void sendComposition(SendComposition composition) {
                listener.onSendRequested(composition);
            }
        });
    }

    /**
     * Opens empty, for a new conversation.
     */
    public ComposeFragment asNewConversation() {
        // Clears every prefill source so the composer starts blank. Colour, selector, layout,
        // title and listener settings are kept.
        this.inviteMode = false;
        this.initialText = null;
        this.pendingUri = null;
        this.imageUri = null;
        this.attachmentUri = null;
        return this;
    }

    public ComposeFragment setComposerListener(ComposerFragment.ComposerListener listener) {
        this.composerListener = listener;
        return this;
    }

    /**
     * Builds a chooser limited to SMS apps outside this app's package family. Each resolving
     * activity gets its own intent targeted at its package and carrying the same address and body
     * extras.
     */
    public static void sendSmsIntent(Context context, String address, String sms) {

        Intent hostIntent = new Intent(Intent.ACTION_VIEW);
        hostIntent.setType("vnd.android-dir/mms-sms");

        // A null or empty address or body is left out rather than sent as an empty extra.
        // hostIntent is used only to query for matching apps.
        if (address != null && address.length() > 0) {
            hostIntent.putExtra("address", address);
        }

        if (sms != null && sms.length() > 0) {
            hostIntent.putExtra("sms_body", sms);
        }

        PackageManager pm = context.getPackageManager();
        List<Intent> smsAppIntentList = new ArrayList<Intent>();

         /* Add an intent for every app that can handle 'vnd.android-dir/mms-sms' to the intent list */
        List<ResolveInfo> allSmsAppList = pm.queryIntentActivities(hostIntent, 0);
        for (int i = 0; i < allSmsAppList.size(); i++) {

            String packageName = allSmsAppList.get(i).activityInfo.packageName;

            // Skip TextMe apps
            if (packageName.contains("com.renrofen.")) {
                continue;
            }

            Intent addIntent = new Intent(Intent.ACTION_VIEW);
            addIntent.setType("vnd.android-dir/mms-sms");
            addIntent.setPackage(packageName);

            if (address != null && address.length() > 0) {
                addIntent.putExtra("address", address);
            }

            if (sms != null && sms.length() > 0) {
                addIntent.putExtra("sms_body", sms);
            }

            smsAppIntentList.add(addIntent);
        }

        // When no other SMS app is installed, nothing is shown and no error is raised.
        if (smsAppIntentList.isEmpty()) {
            return;
        }

         /* The first app is the chooser's main intent */
        Intent chooserIntent = Intent.createChooser(smsAppIntentList.get(0), context.getString(R.string.send_using));

         /* The remaining apps are passed as initial intents */
        smsAppIntentList.remove(0);
        // Index 0 was removed first so the main intent does not appear twice. With apps A, B and
        // C, A is the chooser's target and B and C are its initial intents.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, smsAppIntentList.toArray(new Parcelable[smsAppIntentList.size()]));
        context.startActivity(chooserIntent);
    }

    /**
     * The call menu item is visible only outside invite mode. The tablet layout uses its own
     * toolbar, whose navigation calls the activity's back handling; the phone layout is locked to
     * portrait.
     */
    @NonNull
    @Override
    public FragmentBuilder createLayoutConfig(@NonNull DeviceUtil.ScreenUtils.DeviceOrientation orientation) {

        FragmentBuilder builder = new FragmentBuilder()
                .setBuses(new Bus[]{TextMeUp.getBus()})
                .setMenuConfig(new MenuConfig(R.menu.menu_compose)
                        .setItems(new MenuItemConfig[]{new VisibilityMenuItem(R.id.menu_start_call, !inviteMode)}));

        if (tabletLayout) {
            builder.setLayout(R.layout.fragment_compose_tablet)
                    .setToolbarConfig(new ToolbarViewConfig(R.id.toolbar, R.id.toolbar_shadow, R.id.toolbar)
                            .setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().onBackPressed();
                                }
                            })
                    );
        } else {
            builder.setLayout(R.layout.fragment_compose_smartphone)
                    .setOrientation(DeviceUtil.ScreenUtils.DeviceOrientation.PORTRAIT);
        }

        return builder;
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard from whichever view holds focus before pausing, so it does not
        // stay up after this screen leaves.
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A place picked while paused is posted now that the fragment has resumed, then cleared so
        // it is sent only once.
        if (pendingPlace != null) {
            TextMeUp.getBus().post(pendingPlace);
            pendingPlace = null;
        }

        applyScreenConfig(new ScreenConfigEvent(getActivity()).build());

        // Checked on every resume, so a permission granted in system settings loads contacts when
        // the user returns.
        checkContactsPermission();
    }

    public void checkContactsPermission() {
        // When the permission is held, contacts are loaded; otherwise the permission panel is
        // shown.
        if (PermissionUtil.getInstance().hasPermission((Context) getActivity(), Manifest.permission.READ_CONTACTS)) {
            permissionGranted = true;
            startContactLoader();
        } else {
            permissionGranted = false;
            showPermissionState();
        }
    }

    @NonNull
    @Override
    public FragmentToolbarConfig createToolbarConfig(@NonNull DeviceUtil.ScreenUtils.DeviceOrientation orientation) {

        return new FragmentToolbarConfig()
                .setToolbar(createActionBar());
    }

    /**
     * The title is chosen in this order: an explicit title resource, then the invite title in
     * invite mode, then compose. A title resource of 0 behaves as unset.
     */
    private ToolbarConfigEvent createActionBar() {
        return new ToolbarConfigEvent(this)
                .setNavigationIcon(R.drawable.ic_arrow_back)
                .enableNavigation()
                .setTitle(titleResId != 0 ? titleResId : (inviteMode ? R.string.invite_action_bar_title : R.string.compose))
                .setTitleColor(R.color.white)
                .setBackgroundColor(colorSet.getPrimaryColor())
                ;
    }

    /**
     * Save the color set of the Fragment
     *
     * @param outState Where to save the color set of the Fragment
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the colour set is written here; the other setter values are not saved.
        outState.putParcelable("EXTRA_COLOR_SET", colorSet);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        // With a missing bundle or key, the current colour set is kept.
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.containsKey("EXTRA_COLOR_SET")) {
            colorSet = savedInstanceState.getParcelable("EXTRA_COLOR_SET");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        View view = super.onCreateView(inflater, container, savedInstanceState);

        // On tablets the window keeps its size when the keyboard opens. On phones it is resized,
        // so the list and composer stay above the keyboard.
        if (isTablet()) {
            KeyboardUtils.setSoftInputMode(KeyboardUtils.SoftInputMode.NOTHING);
        } else {
            KeyboardUtils.setSoftInputMode(KeyboardUtils.SoftInputMode.RESIZE);
        }

        // Binding must come before the setup calls below, all of which use bound views.
        ButterKnife.bind(this, view);

        // The composer is attached first and receives the recipient field, which
        // setupRecipientInput then configures.
        attachComposer();
        setupRecipientInput();
        setupRecyclerView();

        if (pendingUri != null) {
            // The recipient of an sms:/smsto: request (a contact's Message): its conversation opens
            final String recipient = pendingUri.getSchemeSpecificPart();
            // The raw recipient serves as both the display name and the destination, with type 0.
            mRecipientEditTextView.addRecipient(recipient, recipient, 0);
            addSelectedRecipient(recipient);
            clearPendingUri(pendingUri);
            // Posted, so the conversation starts after onCreateView has returned. The chip added
            // above is what getSelectedRecipients reads.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startConversation(getSelectedRecipients(), null, null);
                }
            });
        }

        // The invite text arrives later, in onGetInviteMessage.
        if (inviteMode) {
            TextMeUp.getApiBus().post(new GetInviteMessageRequest(getActivity(), getFragmentBus()));
        }

        mNoContactTextView.setText(getString(R.string.no_contact));
        mPermissionExplanationTextView.setText(getString(R.string.permission_explanation_contacts));
        if (mPermissionSettingsTextView != null) {
            // A touch on the link requests the contacts permission while canRequestPermission
            // allows it; otherwise it opens this app's details page in system settings. Returning
            // false lets the view handle the touch as well.
            mPermissionSettingsTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (PermissionUtil.getInstance().canRequestPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        PermissionUtil.getInstance().requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_CONTACTS},
                                103, permissionCallback);
                    } else {
                        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
                        // A new task kept out of history and recents, so the settings page does
                        // not stay on the back stack after the user returns.
                        appSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        appSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        getActivity().startActivity(appSettings);
                    }
                    return false;
                }
            });
        }

        mRecipientEditTextView.setHint(R.string.to_hint);

        return view;
    }

    private void attachComposer() {

        // A composer already in the container is reused. The setter values are applied only when a
        // new composer is created.
        composerFragment = (ComposerFragment) findChildFragment(R.id.composer_container);

        if (composerFragment == null) {
            Log.d(TAG, "Add composerFragment");
            composerFragment = ComposerFragment.newInstance()
                    .setInitialMode(selector)
                    .setInviteMode(inviteMode)
                    .setColorSet(colorSet)
                    .setRecipientEditText(mRecipientEditTextView)
                    .setPendingMessage(initialText)
                    .setPendingPhoto(createImageAttachment(imageUri))
                    .setPendingVideo(createAttachment(attachmentUri))
                    .setListener(createComposerListener());
            addChildFragment(R.id.composer_container, composerFragment, ComposerFragment.TAG, false);
        }
    }

    /**
     * Animates this screen's height to the given value, after the delay in milliseconds.
     */
    private Animator createHeightAnimator(int height, int delay) {
        final View view = getView();
        // Runs from the current height to the target. Each frame writes the layout height and
        // requests layout. getView must not be null when this is called.
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(view.getHeight(), height);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        return animator;
    }

    /**
     * On tablets, composer transitions resize this screen together with the composer's own
     * animation. On phones, transitions are handed to composerListener. In both cases a send
     * starts a text conversation with the chips' recipients.
     */
    public ComposerEventListener createComposerListener() {
        ComposerEventListener listener = null;
        if (tabletLayout) {
            listener = new ComposerEventListener() {
                @Override
                public void onTransition(ComposerEvent evt) {
                    Log.d(TAG, "onComposerEvent " + evt.toString());
                    animatorSet = new AnimatorSet();
                    if (evt.getType().equals(ComposerEvent.ComposerEventType.CLOSE_ATTACHMENT_CONTAINER)) {
                        // The target is the screen height minus the keyboard height that
                        // KeyboardUtils reports; for example 1920 - 700 = 1220 px, so the screen
                        // shrinks to the space above the keyboard as the attachment area closes.
                        int keyboardHeight = DeviceUtil.ScreenUtils.getScreenHeight() - KeyboardUtils.getKeyboardHeight(getActivity());
                        animatorSet.playTogether(evt.getAnimator(), createHeightAnimator(keyboardHeight, 0));
                    } else if (evt.getType().equals(ComposerEvent.ComposerEventType.OPEN_ATTACHMENT_CONTAINER)) {
                        // When the attachment area opens, the screen grows back to the full screen
                        // height after a 300 ms delay.
                        int screenHeight = DeviceUtil.ScreenUtils.getScreenHeight();
                        if (animatorSet != null) {
                            animatorSet.playTogether(evt.getAnimator(), createHeightAnimator(screenHeight, 300));
                        }
                    } else if (evt.getType().equals(ComposerEvent.ComposerEventType.NONE)) {
                        // A NONE event plays only the composer's animator. Any other type leaves
                        // the set empty, so starting it does nothing.
                        if (animatorSet != null) {
                            animatorSet.play(evt.getAnimator());
                        }
                    }

                    // Started from a post on the main looper, so the set runs on the UI thread
                    // after the current event has been handled.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    if (animatorSet != null) {
                                        animatorSet.start();
                                    }
                                }
                            });
                }

                @Override
                public void sendComposition(SendComposition composition) {
                    startConversation(getSelectedRecipients(), composition.getText(), composition.getAttachment());
                }

            };
        } else {
            listener = new ComposerEventListener() {
                @Override
                public void onTransition(ComposerEvent evt) {
                    Log.d(TAG, "onComposerEvent -> " + evt.toString());
                    if (composerListener != null) {
                        if (evt.getType().equals(ComposerEvent.ComposerEventType.OPEN_ATTACHMENT_CONTAINER)) {

                            // On phones, once the attachment area has finished opening, focus is
                            // taken off the recipient field.
                            evt.getAnimator().addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    if (mRecipientEditTextView.hasFocus()) {
                                        mRecipientEditTextView.clearFocus();
                                    }
                                }
                            });
                        }
                        composerListener.onTransition(evt);
                    } else {
                        Log.e(TAG, "Listener is null");
                    }
                }

                @Override
                public void sendComposition(SendComposition composition) {
                    startConversation(getSelectedRecipients(), composition.getText(), composition.getAttachment());
                }
            };
        }
        return listener;
    }

    /**
     * A null uri gives null, so the composer receives no pending video.
     */
    private VideoEvent createAttachment(Uri uri) {
        VideoEvent event = null;
        if (uri != null) {
            event = new VideoEvent(false)
                    .setPath(FileUtil.getPath(getActivity(), uri))
                    .setThumbnail(BitmapUtil.getVideoThumbnail(getActivity(), uri));
        }
        return event;
    }

    private MediaSelection createImageAttachment(Uri uri) {
        MediaSelection event = null;
        if (uri != null) {
            event = new MediaSelection(false)
                    .setPath(FileUtil.getPath(getActivity(), uri));
            // When the direct load returns null, it falls back to a sampled decode with a
            // requested size of 512 by 512.
            Bitmap preview = BitmapUtil.getBitmap(getActivity(), uri);
            if (preview == null) {
                preview = BitmapUtil.decodeSampledBitmap(getActivity(), uri, 512, 512);
            }
            event = event.setPreview(preview);
        }
        return event;
    }

    private void setupRecipientInput() {

        // With the comma tokenizer, recipients are separated by ", " in the field text;
        // afterTextChanged relies on this.
        mRecipientEditTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // The height is capped at 280 pixels and the field scrolls, so many chips scroll instead
        // of growing the header.
        mRecipientEditTextView.setMaxHeight(280);
        mRecipientEditTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRecipientEditTextView.setDeleteListener(deleteListener);


        mRecipientEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Ignored until contacts have loaded, because filtering needs the adapter.
                if (adapter == null) {
                    return;
                }

                String editableText = String.valueOf(editable);
                // Typing a comma takes two passes. First the ',' sets commaPending and a DEL key
                // event removes it. The DEL change calls this watcher again, which clears the flag
                // and sends IME_ACTION_DONE so the field finishes the entry.
                if (commaPending) {
                    commaPending = false;
                    mRecipientEditTextView.onEditorAction(null, EditorInfo.IME_ACTION_DONE, null);
                } else {
                    if (editableText.endsWith(",")) {
                        // Remove the typed comma, then validate the recipient on the next change
                        commaPending = true;
                        mRecipientEditTextView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else if (editableText.endsWith(", ")) {
                        // Text ending in ", " means the last token is complete, so the filter is
                        // cleared and all contacts show.
                        adapter.filter("");
                        mRecipientEditTextView.requestFocus();
                    } else {
                        // The filter uses only the text after the last ", ". For "Alice, Bo" the
                        // filter is "Bo"; text of one character, or text with no separator,
                        // filters as typed.
                        if (editableText.length() > 1) {
                            int lastCommaPosition = editableText.lastIndexOf(", ");
                            if (lastCommaPosition != -1) {
                                editableText = editableText.substring(lastCommaPosition + 2, editableText.length());
                            }
                        }
                        adapter.filter(editableText);
                    }
                }
            }
        });

        Drawable dialpadDrawable = DrawableUtil.tint(DrawableUtil.getDrawable(getActivity(), R.drawable.ic_dialpad_white_24dp),
                ColorCompat.getColor(getActivity(), R.color.grey_700));

        // The field starts with the dialpad icon, which matches InputMode.NUMBERS.
        mToggleKeyboardButton.setImageDrawable(dialpadDrawable);
        mHeaderContainer.setBackgroundColor(ColorCompat.getColor(getActivity(), colorSet.getPrimaryColor()));
    }

    /**
     * True only between removing a typed comma and the watcher call that follows that removal.
     */
    private boolean commaPending = false;

    private void setupRecyclerView() {

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fast scroller and its section indicator follow the list through their own scroll
        // listener; scrollListener is added alongside it.
        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setSectionIndicator(mSectionTitleIndicator);
        mRecyclerView.addOnScrollListener(mFastScroller.getOnScrollListener());
        mRecyclerView.addOnScrollListener(scrollListener);


    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the start of a drag resets the composer selector, and only after
            // setDismissKeyboardOnScroll. Flings that settle on their own do not.
            if (dismissKeyboardOnScroll && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                composerFragment.resetSelector();
            }

        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The argument is not used; the field is cleared in every case.
     */
    public void clearPendingUri(Uri pendingUri) {
        this.pendingUri = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the place picker returns
        if (requestCode == 3210 && resultCode == Activity.RESULT_OK) {
            // Any other request code, or a cancelled picker, leaves pendingPlace unchanged.
            final Place place = PlacePicker.getPlace(data, getActivity());
            pendingPlace = new PlaceEvent().setPlace(place);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Pause background sync
        TextMeUp.getSyncBus().post(new SyncEvent(SyncEvent.Action.PAUSE));
        // Sync stays paused while this fragment is attached; onDetach posts the matching resume.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resume background sync
        TextMeUp.getSyncBus().post(new SyncEvent(SyncEvent.Action.RESUME));
    }

    /**
     * Allow parent activity to capture back button pressed
     */
    @Override
    public boolean onBackPressed() {

        // Sets the toolbar navigation icon to close: on tablets the toolbar in this fragment's
        // view, on phones the host activity's toolbar. The composer then decides whether the back
        // press is consumed.
        if (isTablet()) {
            View rootView = getView();
            if (rootView != null) {
                Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
                if (toolbar != null) {
                    toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
                }
            }
        } else {
            // On phones the host must be a MainActivity, or this cast fails.
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
                if (toolbar != null) {
                    toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
                }
            }
        }
        return composerFragment.onBackPressed();
    }

    @OnClick(R.id.call_button)
    public void onCallButtonClicked() {
        startCall();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        // The menu call item and the call button both lead to startCall.
        if (item.getItemId() == R.id.menu_start_call) {
            startCall();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @OnClick(R.id.toggle_keyboard)
    public void onToggleKeyBoardClicked() {
        Log.d(TAG, "onToggleKeyBoardClicked");

        // Focuses the recipient field, closes any composer selector and shows the keyboard, then
        // flips the input type according to inputMode.
        mRecipientEditTextView.requestFocus();
        composerFragment.clearSelector();
        KeyboardUtils.showKeyboard(getActivity(), mRecipientEditTextView);

        if (inputMode == InputMode.TEXT) {

            Drawable dialpadDrawable = DrawableUtil.tint(DrawableUtil.getDrawable(getActivity(), R.drawable.ic_dialpad_white_24dp),
                    ColorCompat.getColor(getActivity(), R.color.grey_700));
            mToggleKeyboardButton.setImageDrawable(dialpadDrawable);
            KeyboardUtils.setInputType(getActivity(), mRecipientEditTextView, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            inputMode = InputMode.NUMBERS;
        } else if (inputMode == InputMode.NUMBERS) {
            mToggleKeyboardButton.setImageResource(R.drawable.ic_keyboard_grey_600_24dp);
            KeyboardUtils.setInputType(getActivity(), mRecipientEditTextView, InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            inputMode = InputMode.TEXT;
        }
        // Multi-line, the height cap and scrolling are applied again after each input-type change,
        // and the cursor moves to the end of the text.
        mRecipientEditTextView.setSingleLine(false);
        mRecipientEditTextView.setMaxHeight(280);
        mRecipientEditTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRecipientEditTextView.setSelection(mRecipientEditTextView.length());
    }

    /**
     * The dialog cannot be cancelled, so only its button closes it; the button also posts
     * EmergencyAlertDismissedEvent on the navigation bus. Because the method is static, it needs
     * only a context.
     */
    public static void show911Alert(final Context context) {

        Log.d(TAG, "show911Alert");

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        final AlertDialog dialog = alertBuilder.create();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_custom_alert, null);
        dialog.setView(dialogView);

        dialog.setCancelable(false);

        TextView alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        TextView alertDescription = (TextView) dialogView.findViewById(R.id.alert_desc);

        alertTitle.setText(context.getString(R.string.emergency_service_dialog_title));
        alertDescription.setText(context.getString(R.string.emergency_service_not_supported, context.getString(R.string.app_name)));

        Button dialogButtonOK = (Button) dialogView.findViewById(R.id.btn_action);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TextMeUp.getNavigationBus().post(new EmergencyAlertDismissedEvent());
            }
        });

        dialog.show();
    }

    /**
     * Reads destinations from the chips, not from selectedRecipients. When there are no chips it
     * returns null rather than an empty list, and callers test for null.
     */
    private ArrayList<String> getSelectedRecipients() {
        RecipientChip[] recipients = mRecipientEditTextView.getRecipients(true);

        ArrayList<String> selectedRecipients = null;
        if (recipients.length > 0) {
            selectedRecipients = new ArrayList<String>(recipients.length);
            String recipientLog = "";
            for (RecipientChip recipient : recipients) {
                recipientLog += " " + recipient.getEntry().getDestination();
                selectedRecipients.add(recipient.getEntry().getDestination());
            }
            Log.d(TAG, "getRecipients() : Selected recipients -> " + recipientLog);
        } else {
            Log.e(TAG, "getRecipients() : no recipients selected");
        }
        return selectedRecipients;
    }

    private void startConversation(ArrayList<String> selectedRecipients, String text, Attachment attachment) {

        Log.d(TAG, "tryStartConversation");

        // Null or empty recipients only show a snackbar, and nothing is sent.
        if (selectedRecipients != null && selectedRecipients.size() > 0) {
            Log.d(TAG, "Start Conversation");

            hideKeyboard();
            composerFragment.resetSelector();

            List<PhoneNumber> myPhoneNumbers = PhoneNumber.getAll(getActivity());

            // With several own numbers and at least one "+" recipient, the user picks which number
            // to send from. Otherwise the request goes out directly. Example: own numbers [A, B]
            // and recipients ["#bob"] count as local only, so a direct request is sent with no
            // number set.
            if (myPhoneNumbers.size() > 1 && !isLocalOnly(selectedRecipients)) {

                ConversationAction.chooseNumberWithContent(getActivity(),
                        selectedRecipients,
                        myPhoneNumbers,
                        ConversationAction.ActionType.TEXT, text, attachment
                );
            } else {
                StartConversationRequest request = new StartConversationRequest(getActivity(), TextMeUp.getBus())
                        .setMode(StartConversationRequest.Mode.TEXT)
                        .setRecipients(selectedRecipients)
                        .setTag(TAG);
                // A single own number is attached only when some recipient starts with "+".
                if (!isLocalOnly(selectedRecipients) && myPhoneNumbers.size() == 1) {
                    request.setPhoneNumber(myPhoneNumbers.get(0));
                }
                if (text != null) {
                    request.setText(text);
                }
                if (attachment != null) {
                    request.setAttachment(attachment);
                }
                ConversationApi.startConversation(request);
            }
        } else {
            Log.d(TAG, "Unable to start Conversation -> No recipients selected");
            if (mRecyclerView != null) {
                Snackbar.make(mRecyclerView, R.string.please_select_recipient, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Responses carrying another tag are ignored. A success with this tag closes the screen
     * through FragmentFinishedEvent. An untagged response is shown only if it carries an error.
     */
    @Subscribe
    public void onConversationReceived(ConversationStartResponse event) {

        if (event != null) {

            if (event.getTag() != null) {
                if (event.getTag().equals(TAG)) {
                    Log.d(TAG, "onConversationReceived -> " + event.getConversationId());

                    if (event.hasError()) {
                        showConversationError(event);
                    } else {
                        Log.d(TAG, "Conversation " + event.getConversationId() + " started");
                        TextMeUp.getNavigationBus().post(new FragmentFinishedEvent(TAG));
                    }
                }
            } else if (event.hasError()) {
                showConversationError(event);
            }
        }
    }

    private void showConversationError(ConversationStartResponse event) {
        Log.e(TAG, "Unable to start conversation " + event.getErrorCode());
        String errorMessage = getString(R.string.error_unexpected);
        // E_UNKNOWN_USER, matched without regard to case, gets a message built from the error
        // detail; every other code gets the generic text.
        if ("E_UNKNOWN_USER".equalsIgnoreCase(event.getErrorCode())) {
            errorMessage = getString(R.string.INVALID_RECIPIENT_USERNAME_FORMAT, event.getErrorDetail());
        }
        if (mRecyclerView != null) {
            Snackbar.make(mRecyclerView, errorMessage, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * True when no recipient starts with "+". ["#ann", "123"] is local and ["#ann", "+123"] is
     * not; an empty list counts as local.
     */
    private boolean isLocalOnly(ArrayList<String> recipents) {
        boolean local = true;
        for (String recipient : recipents) {
            if (recipient.startsWith("+")) {
                return false;
            }
        }
        return local;
    }

    /**
     * Needs exactly one recipient; none or several only show a snackbar. Calls to one of the
     * user's own numbers, the user's phone number or "#" plus the username are refused before any
     * request is made.
     */
    private void startCall() {
        Log.d(TAG, "tryStartCall");

        ArrayList<String> selectedRecipients = getSelectedRecipients();
        if (selectedRecipients != null && selectedRecipients.size() == 1) {
            composerFragment.resetSelector();

            if (selectedRecipients.size() > 1) {
                if (mRecyclerView != null) {
                    Snackbar.make(mRecyclerView, R.string.you_can_call_only_on_contact_at_a_time, Snackbar.LENGTH_LONG).show();
                }
            } else if (selectedRecipients.size() == 1) {

                String selectedRecipient = selectedRecipients.get(0);
                Log.d(TAG, "start Call with -> " + selectedRecipient);

                List<PhoneNumber> myPhoneNumbers = PhoneNumber.getAll(getActivity());

                for (PhoneNumber myPhoneNumber : myPhoneNumbers) {
                    // If selected recipient is one of my numbers
                    if (selectedRecipient.equals(myPhoneNumber.getNumber())) {
                        if (mRecyclerView != null) {
                            Snackbar.make(mRecyclerView, R.string.you_cannot_call_your_numbers, Snackbar.LENGTH_LONG).show();
                        }
                        return;
                    }
                }

                // Without a current user, nothing further happens after the own-number check.
                CurrentUser user = CurrentUser.getShared(getActivity());
                if (user != null) {
                    if (selectedRecipient.equals(user.getPhoneNumber()) || selectedRecipient.equals("#" + user.getUsername())) {
                        if (mRecyclerView != null) {
                            Snackbar.make(mRecyclerView, R.string.you_cannot_call_yourself, Snackbar.LENGTH_LONG).show();
                        }
                        return;
                    }

                    // Picks the number the same way startConversation does, but in CALL mode and
                    // with setStartCall(true).
                    if (myPhoneNumbers.size() > 1 && !isLocalOnly(selectedRecipients)) {
                        ConversationAction.chooseNumber(getActivity(),
                                selectedRecipients,
                                myPhoneNumbers,
                                ConversationAction.ActionType.CALL
                        );
                    } else {
                        StartConversationRequest request = new StartConversationRequest(getActivity(), TextMeUp.getBus())
                                .setMode(StartConversationRequest.Mode.CALL)
                                .setRecipients(selectedRecipients)
                                .setStartCall(true)
                                .setTag(TAG);

                        if (!isLocalOnly(selectedRecipients) && myPhoneNumbers.size() == 1) {
                            request.setPhoneNumber(myPhoneNumbers.get(0));
                        }
                        ConversationApi.startConversation(request);
                    }
                }
            }
        } else if (selectedRecipients == null) {
            Log.d(TAG, "Unable to start Call -> No recipients selected");
            if (mRecyclerView != null) {
                Snackbar.make(mRecyclerView, R.string.please_select_recipient, Snackbar.LENGTH_LONG).show();
            }
        } else if (selectedRecipients.size() > 1) {
            Log.d(TAG, "Unable to start Call -> More than 1 recipient selected");
            if (mRecyclerView != null) {
                Snackbar.make(mRecyclerView, R.string.you_can_call_only_on_contact_at_a_time, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loader 0 selects phone rows of visible, named contacts that have a number, plus every row of
     * the app's own account mimetype, sorted by sort_key. Any other id gives null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        switch (id) {
            case 0:
                String selection = "(display_name<>'' AND in_visible_group=1 AND has_phone_number=1  AND mimetype = 'vnd.android.cursor.item/phone_v2') OR (mimetype = 'vnd.android.cursor.item/vnd.com.renrofen.textme3.account')";

                return new CursorLoader(getActivity(), DeviceContact.Contract.Query.CONTENT_URI, DeviceContact.Contract.Query.PROJECTION, selection, null, "sort_key");

        }
        return null;
    }

    public void onContactsLoaded(Loader<Cursor> loader, Cursor data) {

        Log.d(TAG, "onLoadFinished");
        // A non-empty cursor goes to a background BuildAdapterThread and the list controls are
        // shown. A null or empty cursor shows the permission panel instead. The spinner is hidden
        // in both cases.
        if (loader.getId() == 0) {
            // build new adapter with a cursor
            if (data != null && data.getCount() > 0) {
                Log.d(TAG, "start BuildAdapterThread");
                BuildAdapterThread adapterThread = new BuildAdapterThread(data);
                adapterThread.start();
                mFastScroller.setVisibility(View.VISIBLE);
                mSectionTitleIndicator.setVisibility(View.VISIBLE);
                mPermissionContainer.setVisibility(View.GONE);
            } else {
                Log.i(TAG, "no contact on this device");
                showPermissionState();
            }
        }
        if (mProgressContainer != null) {
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The link text offers an in-app request while canRequestPermission allows it and points to
     * settings otherwise; it is wrapped in an anchor so it renders as a link. The no-permission
     * view replaces the no-contact text only when permission is missing. The panel is shown and
     * the spinner hidden in every case.
     */
    private void showPermissionState() {

        mFastScroller.setVisibility(View.INVISIBLE);

        if (mPermissionSettingsTextView != null) {
            if (PermissionUtil.getInstance().canRequestPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                mPermissionSettingsTextView.setText(Html.fromHtml("<a href=\"\">" + getString(R.string.enable_permission) + "</a>"));
            } else {
                mPermissionSettingsTextView.setText(Html.fromHtml("<a href=\"\">" + getString(R.string.link_settings) + "</a>"));
            }
        }

        if (!permissionGranted) {
            if (mNoPermissionView != null) {
                mNoPermissionView.setVisibility(View.VISIBLE);
            }

            if (mNoContactTextView != null) {
                mNoContactTextView.setVisibility(View.GONE);
            }
        }
        if (mPermissionContainer != null) {
            mPermissionContainer.setVisibility(View.VISIBLE);
        }
        if (mProgressContainer != null) {
            mProgressContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the ContactAdapter off the UI thread. It is installed on the UI thread only if the
     * fragment is still attached and its list view is still bound.
     */
    public class BuildAdapterThread extends Thread {

        Cursor cursor;

        public BuildAdapterThread(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public void run() {

            Log.d(TAG, "run BuildAdapterThread");

            final Activity activity = getActivity();
            // Once the fragment has left its activity, no adapter is built.
            if (activity == null) {
                return;
            }
            final ContactAdapter adapter = new ContactAdapter(activity, this.cursor, true, false, colorSet);

            adapter.setOnDataChangedListener(new BaseCursorAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    // Reads the fragment's adapter field, which holds this adapter once it has
                    // been installed below. The fast scroller is hidden whenever filtering leaves
                    // no rows.
                    if (ComposeFragment.this.adapter.getItemCount() == 0) {
                        mFastScroller.setVisibility(View.INVISIBLE);
                    } else {
                        mFastScroller.setVisibility(View.VISIBLE);
                    }
                }
            });

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d(TAG, "runOnUiThread");

                    if (!isDetached() && mRecyclerView != null) {
                        // update contactAdapter and fragment
                        ComposeFragment.this.adapter = adapter;
                        adapter.notifyDataSetChanged();
                        // attachAdapter connects the list and the tap listener to the new adapter.
                        attachAdapter();

                    } else {
                        Log.i(TAG, "the fragment is attached ? " + !isDetached() + " mRecyclerView " + mRecyclerView);
                    }
                }
            });
        }
    }

    /**
     * Kept so that attachAdapter can remove the previous listener before adding a new one;
     * otherwise a tap would be handled once per reload.
     */
    private RecyclerItemClickListener itemClickListener;

    private void attachAdapter() {
        Log.d(TAG, "setAdapter");
        if (mProgressContainer != null) {
            mProgressContainer.setVisibility(View.GONE);
        }
        if (adapter != null) {
            mNoPermissionView.setVisibility(View.GONE);
            mRecyclerView.setAdapter(adapter);
            if (itemClickListener != null) {
                mRecyclerView.removeOnItemTouchListener(itemClickListener);
            }
            itemClickListener = new RecyclerItemClickListener(
                    getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // A tap toggles the contact at that position. An address not yet selected
                    // becomes a chip and a selection, and a selected one is removed.
                    Cursor cursor = adapter.getCursor();

                    if (cursor.moveToPosition(position)) {

                        String mimeType = null;

                        // Each column is read only if it is not NULL; otherwise the null default,
                        // or type 0, is kept.
                        if (cursor.getType(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE)) != Cursor.FIELD_TYPE_NULL) {
                            mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
                        }

                        String address = null;

                        if (cursor.getType(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) != Cursor.FIELD_TYPE_NULL) {
                            address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }

                        // Mimetype useful to tell if it's a TextMe User
                        if (mimeType != null && mimeType.equalsIgnoreCase("vnd.android.cursor.item/vnd.com.renrofen.textme3.account")) {
                            // Account rows are prefixed with "#", the same form startCall compares
                            // with "#" plus the username. For example, a number of "ann" becomes
                            // "#ann".
                            address = "#" + address;
                        }

                        // Membership is checked against selectedRecipients, which
                        // addSelectedRecipient and removeSelectedRecipient keep in step with the
                        // chips.
                        if (!selectedRecipients.contains(address)) {

                            String contactDisplayname = null;

                            if (cursor.getType(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) != Cursor.FIELD_TYPE_NULL) {
                                contactDisplayname = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            }

                            String photoUri = null;

                            if (cursor.getType(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)) != Cursor.FIELD_TYPE_NULL) {
                                photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                            }

                            int type = 0;

                            if (cursor.getType(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)) != Cursor.FIELD_TYPE_NULL) {
                                type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            }

                            if (photoUri != null) {
                                mRecipientEditTextView.addRecipientWithPhoto(contactDisplayname, address, type, Uri.parse(photoUri));
                            } else {
                                mRecipientEditTextView.addRecipient(contactDisplayname, address, type);
                            }

                            addSelectedRecipient(address);
                            adapter.notifyItemChanged(position);
                            // The search filter is cleared after a pick, so the full list shows
                            // again.
                            adapter.clearFilter();

                        } else {
                            removeSelectedRecipient(address);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            });
            mRecyclerView.addOnItemTouchListener(itemClickListener);

            // A second full refresh is posted to run after the list's current layout pass.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Addresses selected so far, with no duplicates. newInstance also assigns a fresh list.
     */
    private List<String> selectedRecipients = new ArrayList<String>();

    /**
     * A duplicate address is not added to the list again, but the adapter is still told so its
     * highlight stays in sync. Before the adapter exists, only the list is updated.
     */
    public void addSelectedRecipient(String address) {
        Log.d(TAG, "addSelectedItems " + address);
        if (!selectedRecipients.contains(address)) {
            selectedRecipients.add(address);
        }
        if (adapter != null) {
            adapter.addSelectedItem(address);
        }
    }

    /**
     * Removes the chip as well as the list entry and the adapter highlight. For an address that is
     * not selected, the list is left unchanged.
     */
    public void removeSelectedRecipient(String address) {

        Log.d(TAG, "removeSelectedItems " + address);
        mRecipientEditTextView.removeRecipient(address);

        if (selectedRecipients.contains(address)) {
            selectedRecipients.remove(address);
        }

        if (adapter != null) {
            adapter.removeSelectedItem(address);
        }
    }

    /**
     * Deleting a chip in the field goes through removeSelectedRecipient, so the list and the
     * adapter drop it too.
     */
    private RecipientEditTextView.DeleteListener deleteListener = new RecipientEditTextView.DeleteListener() {
        @Override
        public void onDelete(String address) {
            removeSelectedRecipient(address);
        }
    };

    /**
     * When the typed text fully matches a contact, that contact is added as a chip once; a
     * destination that is already selected is ignored.
     */
    @Subscribe
    public void onSearchFilterFullyMatched(SearchFilterMatchedEvent event) {
        String address = event.getDestination();
        if (!selectedRecipients.contains(address)) {

            if (event.getPhotoUri() != null) {
                mRecipientEditTextView.addRecipientWithPhoto(event.getDisplayName(), event.getDestination(), event.getPhoneType(), Uri.parse(event.getPhotoUri()));
            } else {
                mRecipientEditTextView.addRecipient(event.getDisplayName(), event.getDestination(), event.getPhoneType());
            }

            addSelectedRecipient(event.getDestination());
        }
    }

    /**
     * Sends the invite text to the chips' recipients; the reply comes back in onInviteSent.
     */
    @Subscribe
    public void onSendInviteRequested(SendText event) {

        // Send Invites
        TextMeUp.getApiBus().post(new SendInviteRequest(getActivity(), getFragmentBus())
                .setMessage(event.getText())
                .setRecipients(getSelectedRecipients()));
    }

    @Override
    public void onAnimationEnd(Animation animation, boolean isEnter) {
        Log.d(TAG, "onAnimationEnd -> enter " + isEnter + "");
        // When the enter animation ends, an adapter that is already built is attached now.
        // Otherwise BuildAdapterThread attaches it when it finishes.
        if (isEnter) {
            // Setup contact recyclerView adapter
            if (adapter != null) {
                attachAdapter();
            } else {
                pendingRefresh = true;
            }
        }
    }

    @Subscribe
    public void onGetInviteMessage(GetInviteMessageResponse event) {
        // Ignored when the composer is gone or the response has no message.
        if (event != null && event.getMessage() != null && composerFragment != null) {
            composerFragment.setInviteMessage(event.getMessage());
        }

    }

    @Subscribe
    public void onInviteSent(SendInviteResponse event) {
        // Any invite response closes the screen, whatever its content.
        closeFragment();
    }

    /**
     * Shows this screen over the parent's content, on its back stack.
     */
    public void attachTo(android.support.v4.app.Fragment parent, String tag, int enterAnimation, int exitAnimation) {
        // The same animation pair is used when the entry is popped, and the back stack entry is
        // named with the tag.
        parent.getChildFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation)
                .add(R.id.fragment_container, this, tag)
                .addToBackStack(tag)
                .commit();
    }
}
