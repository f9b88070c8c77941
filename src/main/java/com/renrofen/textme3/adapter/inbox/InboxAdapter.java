/*
 * Backs the inbox RecyclerView with the conversation list, framed by an ad slot at position 0 and
 * an optional trailing row that shows either an invite-friends card or a store layout taken from
 * settings. getItemViewType maps each position to a numeric view type, onCreateViewHolder inflates
 * the matching holder for that type, and onBindViewHolder fills it. Native ads are loaded through
 * MoPub on a timer driven by resume and pause: resume posts reloadRunnable, which either asks for
 * SDK initialization over the event bus or calls loadAds, and each load result schedules the next
 * reload. A single highlighted position and a separate multi-selection set track selected
 * conversations, and conversation clicks are posted as ConversationViewState on the event bus.
 */
package com.renrofen.textme3.adapter.inbox;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.mopub.common.MoPub;
import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubRecyclerViewHolder;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ReportingEnabledFacebookAdRenderer;
import com.mopub.nativeads.ReportingEnabledGooglePlayServicesAdRenderer;
import com.mopub.nativeads.ReportingEnabledMoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.TextMeMoPubVideoNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.core.response.AdUnitConfig;
import com.renrofen.sdk.api.core.response.NativeAdConfig;
import com.renrofen.sdk.api.core.response.NativeAdContent;
import com.renrofen.sdk.monetization.ImpressionTracker;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.widget.keyboard.KeyboardState;
import com.renrofen.sdk.widget.list.adapter.BaseListAdapter;
import com.renrofen.textme.ads.busevent.MoPubSDKInitializationRequestEvent;
import com.renrofen.textme.ads.busevent.MoPubSDKInitializedEvent;
import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.R;
import com.renrofen.textme3.ResponseResolver;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.adapter.inbox.viewholder.EmptyViewHolder;
import com.renrofen.textme3.adapter.inbox.viewholder.ViewHolderConversation;
import com.renrofen.textme3.adapter.inbox.viewholder.ViewHolderInviteFriends;
import com.renrofen.textme3.adapter.inbox.viewholder.ViewHolderNativeHouseAd;
import com.renrofen.textme3.api.tml.ui.TMLViewHolder;
import com.renrofen.textme3.binding.BigListBinding;
import com.renrofen.textme3.binding.ButtonLayoutBinding;
import com.renrofen.textme3.binding.CtaCardBinding;
import com.renrofen.textme3.binding.SmallCardBinding;
import com.renrofen.textme3.binding.TmlBasicListBinding;
import com.renrofen.textme3.binding.TmlBigCardBinding;
import com.renrofen.textme3.binding.TmlInboxBinding;
import com.renrofen.textme3.binding.TmlSmallListBinding;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.model.AdvertisingEvent;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.conversation.ConversationViewState;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.store.ReferFragment;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.widget.NonNativeBanner320x50View;

import de.greenrobot.dao.query.LazyList;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The inherited item list holds only conversations, so every adapter position here is one more
 * than the list index because of the ad slot at position 0.
 */
public class InboxAdapter extends BaseListAdapter<Conversation> {

    private static final String TAG = "a";

    /**
     * Replaced in the constructor when settings give a positive layout id; the same layout backs
     * both MoPub view binders and the house ad view.
     */
    int inboxAdLayoutId = R.layout.inbox_native_ad_default;
    /**
     * Replaced on each successful load, and the previous ad is destroyed at that point;
     * getItemViewType treats null or destroyed as no ad.
     */
    NativeAd nativeAd = null;
    private String adUnitId = null;
    /**
     * Built once by loadAds and cleared by destroy, so the next loadAds after a destroy builds a
     * fresh listener.
     */
    private MoPubNative.MoPubNativeNetworkListener networkListener;
    private MoPubNative moPubNative;
    private String filter;
    LazyList<Conversation> conversations;
    NonNativeBanner320x50View bannerView;
    /**
     * Stays null until the first toggleSelection or restoreSelection; null and empty both count as
     * no selection in every reader below.
     */
    private Set<SelectedConversation> selectedItems;
    private RecyclerView recyclerView;
    /**
     * When true, a newly loaded ad scrolls the list back to the top if the user was at the first
     * or second row.
     */
    private boolean autoScroll = true;
    private boolean hideSeparator = false;
    private boolean selectionEnabled = false;
    /**
     * -1 means no highlighted row; only highlightRow reads it, and only when selectionEnabled is
     * set.
     */
    private int selectedPosition = -1;
    private boolean positionChanged = true;
    /**
     * Set by onPortrait and onLandscape; a selected row is highlighted only while this is false.
     */
    private boolean portrait = false;
    private LayoutInflater mInflater;
    boolean adsEnabled;

    private boolean reloadPending = false;
    /**
     * Called with position 0 after each ad that is accepted while resumed.
     */
    private final MoPubNativeAdLoadedListener adLoadedListener;

    private boolean paused = false;

    private final CurrentUser sessionManager;
    /**
     * Guards scheduleAdReload so that only one reloadRunnable is pending at a time; the runnable
     * clears it when it fires.
     */
    private boolean reloadScheduled = false;
    private String keywords;

    /**
     * Holds milliseconds after the constructor scales it; 0 turns periodic reloading off entirely.
     */
    private int reloadIntervalMs = 0;
    /**
     * Delay before the first ad request after resume, taken from settings as is, without the
     * scaling applied to reloadIntervalMs.
     */
    private int resumeDelayMs = 0;
    /**
     * True between resume and pause; onNativeLoad drops any ad that arrives while it is false.
     */
    private boolean resumed = false;

    /**
     * The single reload task, posted by resume and scheduleAdReload and cancelled by pause.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before anything else so that loadAds, or a failed or successful load, can
            // schedule the next run.
            reloadScheduled = false;
            if (!paused) {
                Crashlytics.log(Log.DEBUG, TAG, "Ad reload fired");
                // When the SDK is not ready, no request is made here; the adapter subscribes to
                // the bus and onMoPubSDKInitiliazedEvent calls loadAds once initialization
                // finishes.
                if(!MoPub.isSdkInitialized()) {
                    // Init MoPub SDK if not yet initialized
                    registerBus();
                    TextMeUp.getEventBus().post(new MoPubSDKInitializationRequestEvent());
                } else {
                    loadAds();
                }
            }
        }
    };
    private boolean busRegistered = false;
    private FragmentActivity activity;

    /**
     * Reads ad settings once from the current user; if the user or their settings are missing, ads
     * stay enabled with no reload interval, no keywords and the default layout.
     */
    public InboxAdapter(@NonNull FragmentActivity context, @NonNull LazyList<Conversation> conversations, MoPubNativeAdLoadedListener listener) {
        super(conversations);
        
        this.activity = context;
        this.conversations = conversations;
        mInflater = LayoutInflater.from(context);

        sessionManager = CurrentUser.loadCurrentUser(context);
        boolean adsDisabled = false;
        reloadIntervalMs = 0;

        keywords = null;
        
        if (sessionManager != null && sessionManager.ensureSettings(context) != null) {
            // adsEnabled is set to the inverse of the value returned here.
            adsDisabled = sessionManager.isEnabledFor(context);
            reloadIntervalMs = sessionManager.ensureSettings(context) == null ? 0 : sessionManager.ensureSettings(context).getAdReloadInterval();
            resumeDelayMs = CurrentUser.loadCurrentUser(context).ensureSettings(context).getAdResumeDelay();

            int someLayoutId = sessionManager.ensureSettings(context).getNativeAdLayoutId(NativeAdConfig.AdSection.INBOX);
            if( someLayoutId > 0 ) {
                inboxAdLayoutId = someLayoutId;
            }

            // getAdUnitId may resolve and cache the ad unit id here, because the keywords are
            // looked up per ad unit.
            this.keywords = sessionManager.getSettingsFromApp().getKeywords(getAdUnitId());
            autoScroll = sessionManager.isAutoScrollEnabled(context);
        }

        // The settings value is scaled by 1000, so a setting of 30 gives a 30000 ms reload delay;
        // 0 stays 0 and disables reloads.
        this.reloadIntervalMs *= 1000;
        adsEnabled = !adsDisabled;
        this.adLoadedListener = listener;

        // Only tablets get the single-row highlight, because highlightRow does nothing unless
        // selectionEnabled is set.
        if (DeviceHelper.isTablet()) {
            this.initSelection();
        }
    }

    /**
     * Unregistering first means later initialization events are ignored until reloadRunnable
     * registers the adapter again.
     */
    @Subscribe
    public void onMoPubSDKInitiliazedEvent(MoPubSDKInitializedEvent event) {
        // This action is triggered when adapter asked MoPub SDK initialization and the MoPub SDK is now initialized
        this.unregisterBus();
        if(this.adsEnabled) {
            this.loadAds();
        }
    }

    /**
     * Synchronized together with unregisterBus so the flag and the bus registration change as one
     * step; the flag stops the adapter from registering twice.
     */
    private synchronized void registerBus() {
        if(!this.busRegistered) {
            try {
                TextMeUp.getEventBus().register(this);
            } catch (Exception e) {
                // ignored
            }
        }
        this.busRegistered = true;
    }

    private synchronized void unregisterBus() {
        if(this.busRegistered) {
            try {
                TextMeUp.getEventBus().unregister(this);
            } catch (Exception e) {
                // ignored
            }
        }
        this.busRegistered = false;
    }

    /**
     * Resolved once from the activity and cached; while the activity is null or the resolver gives
     * null, this returns null and loadAds creates no MoPubNative.
     */
    public String getAdUnitId() {
        if (this.adUnitId == null) {
            if (this.activity != null) {
                this.adUnitId = ResponseResolver.resolve(this.activity, AdUnitConfig.AdPlacement.INBOX);
            }
        }
        return this.adUnitId;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Builds the listener and MoPubNative on first use, then makes a request unless paused or the
     * list is scrolled away from the top.
     */
    private void loadAds() {

        if( networkListener == null ) {
            networkListener = new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(final NativeAd ad) {
                    Crashlytics.log(Log.DEBUG, TAG, " Ad loading for inbox");

                    // The previous ad is destroyed even when the new one is dropped below;
                    // getItemViewType then sees a destroyed ad and shows the house ad or empty
                    // slot instead.
                    if (InboxAdapter.this.nativeAd != null) {
                        InboxAdapter.this.nativeAd.destroy();
                    }

                    if(!resumed) {
                        Crashlytics.log(Log.DEBUG, TAG, " Ad received, but adapter is paused/not resumed");
                        return;
                    }

                    // An impression records the ad with ImpressionTracker and posts an
                    // "impression" event; a click posts a "click" event and a "revenue.click"
                    // event, both carrying the class name of the underlying network ad as the
                    // provider.
                    ad.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            ImpressionTracker.trackImpression(ad);

                            TextMeUp.getAdBus().post(new AdvertisingEvent("impression", NativeAdConfig.AdSection.INBOX).setAdUnitId(getAdUnitId()));
                        }

                        @Override
                        public void onClick(View view) {
                            TextMeUp.getAdBus().post(new AdvertisingEvent("click", NativeAdConfig.AdSection.INBOX).setAdUnitId(getAdUnitId()).setProvider(ad.getBaseNativeAd().getClass().getCanonicalName()));

                            TextMeUp.getAdBus().post(new AdvertisingEvent("revenue.click", NativeAdConfig.AdSection.INBOX, getAdUnitId(), ad.getBaseNativeAd().getClass().getCanonicalName(), "monetization"));
                        }
                    });

                    InboxAdapter.this.nativeAd = ad;

                    Crashlytics.log(TAG + " New ad");

                    // The first visible row is read now, before the update is posted, so the
                    // scroll decision below uses the position the user had when the ad arrived.
                    int firstVisibleItem = -1;
                    if( recyclerView != null && recyclerView.getLayoutManager() != null ) {
                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        }
                    }

                    if( recyclerView.isAttachedToWindow() ) {

                        Crashlytics.log(TAG + " notifyItemUpdated");

                        final int firstVisibleSnapshot = firstVisibleItem;
                        // The change and the scroll run later from the view's message queue rather
                        // than inside the network callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {

                                notifyItemChanged(0);
                                
                                // A snapshot of 0 (ad row on screen) or 1 (first conversation at
                                // the top) scrolls back to 0 to reveal the new ad; at 2 or beyond
                                // the user's scroll position is kept.
                                if( autoScroll && firstVisibleSnapshot <= 1 ) {
                                    recyclerView.scrollToPosition(0);
                                }
                            }
                        });
                    }

                    adLoadedListener.onAdLoaded(0);

                    // The next reload is scheduled even when the list is detached and no rebind
                    // was posted.
                    scheduleAdReload();
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    Crashlytics.log(TAG + " Failed to load ad for inbox");
                    // A failure also schedules a retry, so with a positive interval requests
                    // continue until pause or destroy.
                    scheduleAdReload();
                }
            };
        }

        // Created at most once per adapter until destroy, and only once an ad unit id exists; the
        // renderers are registered just this one time.
        if( moPubNative == null && getAdUnitId() != null ) {

            moPubNative = new MoPubNative(this.activity, getAdUnitId(), networkListener);

            // Inbox specific renderers
            final ViewBinder inboxBinder = new ViewBinder.Builder(inboxAdLayoutId)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .iconImageId(R.id.native_icon_image)
                    .mainImageId(R.id.native_main_image)
                    .callToActionId(R.id.native_cta)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .build();

            // Binder for renderers that need a media container for video or rich media, using the
            // same layout and the media layout id.
            MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(inboxAdLayoutId)
                    .mediaLayoutId(R.id.native_ad_media_layout)
                    .iconImageId(R.id.native_icon_image)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.native_cta)
                    .build();

            ReportingEnabledGooglePlayServicesAdRenderer gpsRenderer = new ReportingEnabledGooglePlayServicesAdRenderer(mediaViewBinder, NativeAdConfig.AdSection.INBOX);
            moPubNative.registerAdRenderer(gpsRenderer);

            FlurryViewBinder flurryViewBinder = new FlurryViewBinder.Builder(inboxBinder)
                    .videoViewId(R.id.native_ad_media_layout)
                    .build();
            FlurryNativeAdRenderer flurryRenderer = new FlurryNativeAdRenderer(flurryViewBinder);
            moPubNative.registerAdRenderer(flurryRenderer);

            // Attach a Facebook renderer to the MoPubNative instance.
            moPubNative.registerAdRenderer(new ReportingEnabledFacebookAdRenderer(inboxBinder, NativeAdConfig.AdSection.INBOX));

            ReportingEnabledMoPubStaticNativeAdRenderer staticAdRenderer = new ReportingEnabledMoPubStaticNativeAdRenderer(inboxBinder, NativeAdConfig.AdSection.INBOX);
            moPubNative.registerAdRenderer(staticAdRenderer);

            // MoPub video renderer
            moPubNative.registerAdRenderer(new TextMeMoPubVideoNativeAdRenderer(mediaViewBinder));
        }

        // While paused nothing is requested and nothing is scheduled; resume restarts the cycle.
        if (!paused) {
            // Do not reload ad if it's scrolled
            boolean reload = true;

            if( recyclerView != null ) {
                if( recyclerView.getLayoutManager() != null  ) {
                    if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        // For example, a first visible position of 3 means the ad row is off
                        // screen, so no request is made and a later reload is scheduled instead.
                        if( firstVisibleItem > 0 ) {
                            reload = false;
                            Crashlytics.log(Log.DEBUG, TAG, "Not Reloading Ad: current visible position is " + firstVisibleItem);
                        }
                    }
                }
            }

            if( reload && moPubNative != null ) {
                Crashlytics.log(Log.DEBUG, TAG, "Reloading Ad");

                RequestParameters.Builder builder = null;

                // Keywords are sent only when they are non-empty; otherwise makeRequest gets null
                // parameters.
                if (keywords != null && keywords.length() > 0) {
                    builder = new RequestParameters.Builder()
                            .keywords(this.keywords);
                }

                moPubNative.makeRequest(builder == null ? null : builder.build());

                // Each request posts a "request" event, so request counts match makeRequest calls.
                trackAdRequest();

            } else {
                scheduleAdReload();
            }
        }
    }

    /**
     * Does nothing when reloadIntervalMs is 0, which leaves only the resume path able to trigger a
     * request.
     */
    private synchronized void scheduleAdReload() {
        // Don't request ads if reload was set to 0
        if( reloadIntervalMs > 0 ) {
            if(reloadScheduled) {
                Crashlytics.log(Log.DEBUG, TAG, "Reload already scheduled");
            } else {
                reloadScheduled = true;
                Crashlytics.log(Log.DEBUG, TAG, "Schedule ad reload");
                recyclerView.postDelayed(reloadRunnable, reloadIntervalMs);
            }
        }
    }

    /**
     * Recomputes adsEnabled from fresh settings on each resume, so a change in the user's ad
     * status takes effect here.
     */
    public void resume() {
        paused = false;

        if (sessionManager != null && sessionManager.ensureSettings(activity) != null) {
            // Don't request ad if disabled for user
            boolean adsDisabled = sessionManager.isEnabledFor(activity);
            adsEnabled = !adsDisabled;
        }

        if(adsEnabled) {
            if(recyclerView != null) {
                // Only the first resume after a pause posts a request; repeated resume calls leave
                // resumed true and only log. The runnable is posted directly with resumeDelayMs,
                // and reloadScheduled is set so scheduleAdReload does not post a second copy.
                if (recyclerView != null && !resumed) {
                    reloadScheduled = true;
                    recyclerView.postDelayed(reloadRunnable, resumeDelayMs);
                } else if (resumed) {
                    Log.d(TAG, "Already resumed, don't send a request");
                }
            }
        }

        // Set even when ads are disabled or the list is not attached yet, so a later resume
        // without a pause will not start loading.
        resumed = true;
    }

    /**
     * Cancels any pending reload; an ad request already in flight is dropped on arrival because
     * resumed is now false.
     */
    public void pause() {
        paused = true;
        resumed = false;
        if(recyclerView!=null) {
            recyclerView.removeCallbacks(reloadRunnable);
        }
    }

    /**
     * Releases the current ad and the loader and clears the listener, so a later loadAds rebuilds
     * everything from scratch.
     */
    public void destroy() {
        if( nativeAd != null) {
            nativeAd.destroy();
        }
        if( moPubNative != null) {
            moPubNative.destroy();
        }

        networkListener = null;
        nativeAd = null;
        moPubNative = null;
        bannerView = null;
    }

    private void trackAdRequest() {
        TextMeUp.getAdBus().post(new AdvertisingEvent("request", NativeAdConfig.AdSection.INBOX).setAdUnitId(getAdUnitId()));
    }

    /**
     * Resets the highlight state and enables it; called only from the constructor on tablets.
     */
    private InboxAdapter initSelection() {
        this.selectionEnabled = true;
        this.selectedPosition = -1;
        this.positionChanged = true;
        return this;
    }

    boolean hasPremium() {
        return CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().getSettingsFromApp() != null && CurrentUser.getCurrentUser().getSettingsFromApp().isPremium();
    }

    /**
     * Position 0 is the ad slot, positions 1 to n are conversations, and the last position is the
     * trailing row. With 5 conversations, positions 1 to 5 give 4000 and position 6 gives 3000 or
     * a store layout type.
     */
    @Override public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {

            if (nativeAd == null || nativeAd.isDestroyed()) {
                // Empty view or house ad
                viewType = 1000;
            }else{
                // MoPub native ad
                viewType = 2000;
            }
        }
        else if( this.getItems() != null && position-1 < this.getItems().size()) {
            // Conversation
            viewType = 4000;
        }
        else if(sessionManager != null && sessionManager.getSettingsFromApp() != null && sessionManager.getSettingsFromApp().getInboxStoreLayout() == null && sessionManager.shouldShowInviteFriends(activity) ) {
                // Invite friends
                viewType = 3000;
            }else if(sessionManager != null && sessionManager.getSettingsFromApp() != null && sessionManager.getSettingsFromApp().getInboxStoreLayout() != null) {
            // Maps the store layout kind to the small view types handled by onCreateViewHolder;
            // these numbers must match the cases there, and unknown kinds fall back to 0.
            switch (sessionManager.getSettingsFromApp().getInboxStoreLayout().getLayout()) {
                case LAYOUT_SMALL_CARD:
                    viewType = 2;
                    break;
                case LAYOUT_BIG_CARD:
                    viewType = 3;
                    break;
                case LAYOUT_BIG_LIST:
                    viewType = 1;
                    break;
                case  LAYOUT_SMALL_LIST:
                    viewType = 0;
                    break;
                case LAYOUT_BASIC_LIST:
                    viewType = 7;
                    break;
                case LAYOUT_BUTTON:
                    viewType = 15;
                    break;
                case LAYOUT_INBOX:
                    viewType = 16;
                    break;
                case LAYOUT_CTA_CARD:
                    viewType = 17;
                    break;
                default:
                    viewType = 0;
                    break;
            }
        } else {
            // Invite friends
            viewType = 3000;
        }
        return viewType;
    }

    /**
     * Types 0 to 17 inflate data-bound store layouts wrapped in a TMLViewHolder; the larger codes
     * for the ad slot, invite row and conversations are handled in the default branch.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        switch (viewType) {
            case 0: {
                binding = TmlSmallListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            }
            case 1: {
                binding = BigListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            }
            case 2: {
                binding = SmallCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            }
            case 3: {
                binding = TmlBigCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            }
            case 7: {
                binding = TmlBasicListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            }
            case 15: {
                binding = ButtonLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            }
            case 16: {
                binding = TmlInboxBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            }
            case 17: {
                binding = CtaCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            }
            default: {
                // Whether the house ad exists is checked when the holder is created; without one
                // an empty view fills the slot so position 0 always has a holder.
                if( viewType == 1000) {

                    NativeAdContent houseAd = getHouseAd();

                    if (houseAd != null) {
                        View nativeAdView = mInflater.inflate(inboxAdLayoutId, parent, false);
                        return new ViewHolderNativeHouseAd(nativeAdView);
                    }
                    else {
                        View emptyView = mInflater.inflate(R.layout.empty_view, parent, false);
                        return new EmptyViewHolder(emptyView);
                    }
                }
                else if( viewType == 2000 ) {

                    // The view comes from the current ad's renderer; if there is no ad or
                    // renderer, null is returned.
                    if (nativeAd != null) {
                        MoPubAdRenderer adRenderer = nativeAd.getMoPubAdRenderer();
                        if(adRenderer != null) {
                            return new MoPubRecyclerViewHolder(adRenderer.createAdView(parent.getContext(),parent));
                        }
                    }
                    return null;
                }
                else if( viewType == 3000) {
                    return new ViewHolderInviteFriends(activity,
                            mInflater.inflate(R.layout.item_inbox_invite_friends, parent, false),
                            new ViewHolderInviteFriends.Listener() {
                        @Override
                        public void onInviteFriendsRequested() {
                            if (activity != null) {
                                // In the tablet landscape layout the refer screen is shown through
                                // MainActivity; otherwise it replaces the master container and is
                                // added to the back stack so Back returns to the inbox.
                                if (DeviceHelper.isTabletLayout(activity) && !DeviceHelper.isPortrait()) {
                                    ((MainActivity) activity).showFragment(ReferFragment.newInstance());
                                } else {
                                    activity.getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.master_container, ReferFragment.newInstance())
                                            .addToBackStack(ReferFragment.TAG)
                                            .commit();
                                }

                                TextMeUp.getAdBus().post(new AnalyticsEvent2(
                                        "invite_start", new ArrayList<String>(Arrays.asList("batch", "views"))).setAction("from_inbox").putString("from", "inbox"));

                            }
                        }

                        @Override
                        public void onDismissInviteFriendsRequested() {
                            // After hiding the invite card, a full refresh lets getItemCount and
                            // getItemViewType drop or replace the trailing row.
                            if (sessionManager != null) {
                                sessionManager.hideInviteFriends(activity);
                                Crashlytics.log("onDismissInviteFriendsRequested > notifyDataSetChanged()");
                                notifyDataSetChanged();
                            }
                        }
                    });
                }

                // Reached for 4000 and for any type not matched above.
                return new ViewHolderConversation(activity, mInflater.inflate(R.layout.item_inbox_layout, parent, false), this);
            }
        }

        return binding != null ? new TMLViewHolder(null, binding) : null;

    }

    /**
     * Gives no house ad for premium users or when the current user or their settings are missing.
     */
    private NativeAdContent getHouseAd() {
        NativeAdContent houseAd = null;

        // Get house ad if no premium
        if (!hasPremium()
                && CurrentUser.getCurrentUser() != null
                && CurrentUser.getCurrentUser().getSettingsFromApp() != null ) {
            houseAd = CurrentUser.getCurrentUser().getSettingsFromApp().getHouseAd();
        }
        return houseAd;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Rebinds both the old and the new row so the old highlight is removed; on the first call the
     * old value is -1.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            int prevPosition = selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(prevPosition);
            notifyItemChanged(position);
        }
    }

    /**
     * Rebinds the row that was highlighted before the reset, or -1 when none was.
     */
    public void clearSelectedPosition() {
        int prevPosition = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(prevPosition);
    }

    /**
     * Ignored unless selection was enabled on a tablet; only the LANDSCAPE and PORTRAIT values
     * change anything.
     */
    public void onOrientationChanged(DeviceHelper.ScreenMetrics.Orientation orientation) {
        if (selectionEnabled) {

            if (orientation == DeviceHelper.ScreenMetrics.Orientation.LANDSCAPE) {
                onLandscape();
            } else if (orientation == DeviceHelper.ScreenMetrics.Orientation.PORTRAIT) {
                onPortrait();
            }
        }
    }

    public void onPortrait() {
        portrait = true;
        notifyItemChanged(selectedPosition);
    }

    public void onLandscape() {
        portrait = false;
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Looks the conversation up in the database, then finds it in the list; the result is a list
     * index, and the adapter shows that row at index + 1. Returns 0 when no conversation has the
     * id.
     */
    public int getItemPosition(String conversationId) {

        final Conversation conversation = findConversation(conversationId);

        int position = 0;
        if (conversation != null && conversations != null) {
            position = conversations.indexOf(conversation);
        }

        if (conversation != null) {
            Log.d(TAG, "getItemPosition for -> " + conversationId + " " + conversation.toString() + " Position: " + position);
        } else {
            Log.e(TAG, "Conversation is null");
        }

        return position;
    }

    /**
     * Queries the conversation table by id; unique() gives null when no row matches.
     */
    public Conversation findConversation(String conversationId) {
        return DatabaseManager.getInstance(activity).getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.ConversationId.eq(conversationId))
                .unique();
    }

    /**
     * The checks are independent rather than chained, so each holder class is bound by its own
     * branch.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolderConversation) {
            bindConversation((ViewHolderConversation) holder, position);
        }
        if (position == 0 && holder instanceof ViewHolderNativeHouseAd) {
            bindHouseAd((ViewHolderNativeHouseAd) holder);
        }
        // A MoPub holder is filled only while native ads are enabled in the current user's
        // settings.
        if (holder instanceof MoPubRecyclerViewHolder && CurrentUser.getCurrentUser().getSettingsFromApp().getNativeAdSettings().isEnabled()) {
            bindNativeAd( (MoPubRecyclerViewHolder) holder, position );
        }
        if(holder instanceof TMLViewHolder) {
            final TMLViewHolder tmlHolder = (TMLViewHolder) holder;
            // The same store layout from settings serves every TML row; each rebind sets a new
            // click listener that captures it.
            final StoreLayoutResponse storeLayout = sessionManager.getSettingsFromApp().getInboxStoreLayout();
            tmlHolder.bind(storeLayout);
            tmlHolder.setSeparatorVisible(storeLayout.isSeparatorVisible());
            if(storeLayout.isApplyEndOfSection()) {
                if(!storeLayout.isFlat()){
                    tmlHolder.applyGravity();
                } else {
                    tmlHolder.setSeparatorVisible(storeLayout.isSeparatorVisible());
                }

            }
            if(storeLayout.isFlat()){
                tmlHolder.showTrialText();
            }
            tmlHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks do nothing while a multi-selection is active.
                    if(InboxAdapter.this.hasSelection())
                        return;

                    if (storeLayout != null && storeLayout.getAnalyticsParam() != null) {
                        // The event name falls back to "tml_item_clicked"; the event is posted
                        // only when analytics parameters exist.
                        final AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2((storeLayout.getAnalyticsEventName()) != null ? storeLayout.getAnalyticsEventName() : "tml_item_clicked");
                        analyticsEvent.setParams(storeLayout.getAnalyticsParam());
                        if(storeLayout.getIdentifier() != null){
                        analyticsEvent.setAction(storeLayout.getIdentifier());
                        }
                        TextMeUp.getAdBus().post(analyticsEvent);
                    }
                    if (storeLayout != null && storeLayout.getDeeplinkWithProductId() != null) {
                        DeepLinkHandler.open(tmlHolder.itemView.getContext(), storeLayout.getDeeplinkWithProductId());
                    }
                }
            });

        }
    }

    /**
     * Each field of the house ad holder is optional in the layout, so each is filled only if
     * present; the images are loaded with Glide.
     */
    private void bindHouseAd(ViewHolderNativeHouseAd viewHolderNativeHouseAd) {
        NativeAdContent houseAd = getHouseAd();

        if (viewHolderNativeHouseAd != null && houseAd != null) {
            if (viewHolderNativeHouseAd.title != null) {
                viewHolderNativeHouseAd.title.setText(houseAd.getTitle());
            }

            if (viewHolderNativeHouseAd.text != null) {
                viewHolderNativeHouseAd.text.setText(houseAd.getText());
            }

            if (viewHolderNativeHouseAd.nativeCta != null) {
                viewHolderNativeHouseAd.nativeCta.setText(houseAd.getCta());
            }

            if (viewHolderNativeHouseAd.nativeIcon != null) {
                Glide.with(viewHolderNativeHouseAd.itemView.getContext()).load(houseAd.getIconImageUrl()).into(viewHolderNativeHouseAd.nativeIcon);
            }

            if (viewHolderNativeHouseAd.nativeMainImage != null) {
                Glide.with(viewHolderNativeHouseAd.itemView.getContext()).load(houseAd.getMainImageUrl()).into(viewHolderNativeHouseAd.nativeMainImage);
            }

            viewHolderNativeHouseAd.itemView.setOnClickListener(view -> onHouseAdClick(viewHolderNativeHouseAd, houseAd, view));
        }

    }

    /**
     * Opens the house ad's click URL in the context of the clicked row.
     */
    private static void onHouseAdClick(ViewHolderNativeHouseAd viewHolderNativeHouseAd, NativeAdContent houseAd, View view) {
        TextMeUp.getInstance().openUrl(viewHolderNativeHouseAd.itemView.getContext(), houseAd.getClickUrl());
    }

    /**
     * Called only for MoPub holders; with no current ad the holder is left as created.
     */
    private void bindNativeAd(MoPubRecyclerViewHolder viewHolder, int position) {

        if( nativeAd == null ) {
            return;
        }

        Log.d(TAG, "onBindNativeAd > we have an ad");

        // Only logs; nothing here depends on the redirect setting.
        if( !HttpURLConnection.getFollowRedirects() ) {
            Crashlytics.log(Log.ERROR, TAG, "follow redirect was false");
        }

        View container = viewHolder.itemView;

        // prepare attaches MoPub's impression and click tracking to the row's view, then
        // renderAdView fills that same view with the ad content, so both act on one container.
        nativeAd.prepare(container);

        nativeAd.renderAdView(container);

        // When the provider label is enabled and the layout has the label view, the provider
        // detected from the ad's class name is written into it.
        if (CurrentUser.getCurrentUser() != null
                && CurrentUser.getCurrentUser().getSettingsFromApp() != null
                && CurrentUser.getCurrentUser().getSettingsFromApp().isAdProviderLabelEnabled()) {
            final int ETHICAL_ALERT_TRUST_ID = 2131297416;
            if( container.findViewById(ETHICAL_ALERT_TRUST_ID) != null) {
                ((TextView) container.findViewById(ETHICAL_ALERT_TRUST_ID)).setText(AdvertisingEvent.detectProvider(nativeAd.getBaseNativeAd().getClass().getCanonicalName()));
            }
        }
    }

    /**
     * Binds the conversation at position - 1 along with the one before it, then applies the
     * highlight, the selection color and the click handler.
     */
    private void bindConversation(ViewHolderConversation holder, int position) {

        final Conversation conversation = this.getConversation(position);

        if( conversation == null ) {
            Crashlytics.log("Item at position " + position + " is null");

            return;
        }

        // For position 1 the previous conversation is null because getConversation(0) returns
        // null; for position 2 it is the first conversation.
        Conversation previous = this.getConversation(position - 1);

        // With no contact, the red value of an empty color set is used as the highlight color.
        ColorSet colors = ColorSet.createEmpty();

        int color = colors.getRed();

        if (conversation.getContact() != null) {
            color = conversation.getContact().getColorSet().getRed();
        }

        highlightRow(position, holder.mGlobalLayout, color);

        // A multi-selected row gets the muted primary color, overriding any background that
        // highlightRow set just before.
        if (isSelected(conversation)) {
            holder.mGlobalLayout.setBackgroundColor(ContextCompat.getColor(TextMeUp.getAppContext(), R.color.colorPrimaryMuted));
        }

        holder.bind(conversation, previous, isSelected(conversation));

        if (hideSeparator) {
            holder.mSeparator.setVisibility(View.GONE);
        } else {
            holder.mSeparator.setVisibility(View.VISIBLE);
        }

        // Conversation click listener
        holder.setOnConversationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Hide any opened keyboard when navigating
                KeyboardState.INSTANCE.hideSoftInput(activity);
                // The click is handled 50 ms later, after the keyboard hide starts, and the
                // adapter position is read at that time so it matches the current data.
                ViewCompat.postOnAnimationDelayed(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        onConversationClick(holder.getAdapterPosition(), conversation, holder.mGlobalLayout);
                    }
                }, 50);
            }
        });
    }

    /**
     * Membership is checked on a SelectedConversation built from the conversation, the same key
     * type that toggleSelection stores.
     */
    private boolean isSelected(Conversation conversation) {
        if (selectedItems == null) {
            return false;
        }
        Log.d(TAG, "Conversation " + conversation.getTitle(TextMeUp.getAppContext()) + " Selected: " + selectedItems.contains(conversation));
        return selectedItems.contains(new SelectedConversation(conversation));
    }

    /**
     * In the tablet landscape layout the single-row highlight is cleared before the conversation
     * opens; the click itself goes to the event bus as a ConversationViewState.
     */
    public void onConversationClick(int position, Conversation conversation, View holder) {

        if (DeviceHelper.isTabletLayout(TextMeUp.getAppContext()) && DeviceHelper.isLandscape()) {
            clearSelectedPosition();
        }

        positionChanged = false;

        TextMeUp.getEventBus().post(new ConversationViewState(position, conversation, null));
    }

    /**
     * A row gets the lighter contact color only when selection is enabled, it is the selected
     * position and the screen is landscape with portrait unset; every other row is reset to white.
     */
    private void highlightRow(int position, View holder, int color) {

        if (selectionEnabled) {
            if (selectedPosition != -1) {
                if (position == selectedPosition) {
                    // If selected row, highlight with given color
                    if (!portrait && DeviceHelper.isLandscape()) {
                        holder.setBackgroundColor(ColorHelper.getLighterColor(TextMeUp.getAppContext(), color));
                        return;
                    }
                }
            }
        }

        // Otherwise, reset the row
        if (holder != null) {
            holder.setBackgroundColor(ColorHelper.getColor(TextMeUp.getAppContext(), R.color.white));
        }
    }

    /**
     * One extra row for the ad slot, plus one more when an invite card or store layout should
     * show; for example 5 conversations with the invite card give 7 rows.
     */
    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        itemCount += 1;
        if(sessionManager != null && (sessionManager.shouldShowInviteFriends(activity) || (sessionManager.getSettingsFromApp() != null && sessionManager.getSettingsFromApp().getInboxStoreLayout() != null))) {
            itemCount += 1;
        }
        return itemCount;
    }

    /**
     * Converts an adapter position to a list index: position 3 gives index 2, and position 0 or
     * any position past the list gives null.
     */
    public Conversation getConversation(int position) {
        if (this.getItems() == null) return null;

        int conversationPosition = position-1;

        if( conversationPosition < 0 || conversationPosition >= this.getItems().size()) {
            return null;
        }

        return this.getItems().get(conversationPosition);
    }

    /**
     * The list is kept for scrolling, posting updates and scheduling reloads; those paths use it
     * after attachment.
     */
    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Clears the avatar so a recycled row does not show the previous conversation's picture while
     * the new one loads.
     */
    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Reset possible avatar image
        if (holder instanceof ViewHolderConversation) {
            ((ViewHolderConversation) holder).mHeadView.avatarImage.setImageBitmap(null);
        }
    }

    /**
     * Creates the set on first use, then adds or removes the conversation at this adapter
     * position; positions that hold no conversation leave the set unchanged but are still rebound.
     * Returns the selection size after the change.
     */
    public int toggleSelection(int position) {

        if (selectedItems == null) {
            if (getItemCount() == 0) {
                return 0;
            }
            selectedItems = new ArraySet<>();
        }

        Conversation conversation = getConversation(position);
        if (conversation != null) {
            SelectedConversation key = new SelectedConversation(conversation);
            if (selectedItems.contains(key)) {
                selectedItems.remove(key);
            } else {
                selectedItems.add(key);
            }
        }
        notifyItemChanged(position);
        Log.d(TAG, String.valueOf(selectedItems));
        return getSelectedCount();
    }

    /**
     * Indicates the number of selected items
     *
     * @return The number of selected conversations.
     */
    public int getSelectedCount() {
        if (selectedItems == null) {
            return 0;
        }
        return selectedItems.size();
    }

    /**
     * Indicates if there is a selection
     */
    public boolean hasSelection() {
        if (selectedItems == null) {
            return false;
        }
        return getSelectedCount() > 0;
    }

    /**
     * Clear the selection
     */
    public void clearSelection() {
        // Drops the whole set and rebinds every row so the selection colors are removed.
        selectedItems = null;
        notifyDataSetChanged();
    }

    /**
     * Get the entire list of selected items' ids in an arraylist
     *
     * @return A list of selected ids
     */
    public ArrayList<String> getSelectedIds() {
        // Returns null rather than an empty list when nothing is selected.
        if (this.selectedItems == null || this.selectedItems.size() == 0) {
            return null;
        }
        ArrayList<String> selectedIds = new ArrayList<>(selectedItems.size());
        for (SelectedConversation item : selectedItems) {
            selectedIds.add(item.getConversationId());
        }
        return selectedIds;
    }

    /**
     * Restore the selection of conversations based on their ids
     *
     * @param selectedIds Provide a list of ids
     */
    public void restoreSelection(ArrayList<String> selectedIds) {
        // Rebuilds the set from the conversations found for the ids; if none are found, the
        // current selection is left as it was.
        final List<Conversation> selected = Conversation.findByIds(selectedIds);
        if (selected != null && selected.size() > 0) {
            this.selectedItems = new ArraySet<>(selected.size());
            for (Conversation item : selected) {
                selectedItems.add(new SelectedConversation(item));
            }
        }
    }

    /**
     * Obtain the selected items
     *
     * @return a list of {@link SelectedConversation}
     */
    public List<SelectedConversation> getSelectedItems() {
        if (this.selectedItems == null || this.selectedItems.size() == 0) {
            return null;
        }
        // A new list built from the set, so callers can change it without touching the adapter's
        // selection.
        return new ArrayList<SelectedConversation>(selectedItems);
    }
}
