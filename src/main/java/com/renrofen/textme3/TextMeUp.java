/*
 * Application object that sets up the app's process-wide services and loads and shows native ads.
 * onCreate sets the static instance and registers this object, a CoreApi tracker and an attachment
 * uploader on one Otto bus. It then starts the SDKs, the directories, the rating prompt, install
 * logging and interstitials. Every getXBus accessor returns that same bus, so an event posted on
 * any of them reaches the @Subscribe methods here. Facebook and MoPub native ads are kept in maps
 * keyed by placement or ad unit id. The last one loaded is remembered as pending, and
 * showLastAdLoaded shows it after a call by opening a dedicated activity.
 */
package com.renrofen.textme3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ReportingEnabledGooglePlayServicesAdRenderer;
import com.mopub.nativeads.ReportingEnabledMoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.ads.AdvertisingIdAvailabilityEvent;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.AdUnitConfig;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.application.appearance.AppearanceConfig;
import com.renrofen.sdk.util.BusFactory;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.lifecycle.ActivityLifecycleTracker;
import com.renrofen.sdk.util.activity.ResultListener;
import com.renrofen.textme.ads.InterstitialManager;
import com.renrofen.textme3.activity.FBNativeActivity;
import com.renrofen.textme3.activity.MPNativeActivity;
import com.renrofen.textme3.api.request.OutgoingMessage;
import com.renrofen.textme3.api.model.ConversationResponse;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.http.AppDirectories;
import com.renrofen.textme3.model.ActivityLabel;
import com.renrofen.textme3.model.AdvertisingEvent;
import com.renrofen.textme3.model.BundleHolder;
import com.renrofen.textme3.model.CallHolder;
import com.renrofen.textme3.model.CallSource;
import com.renrofen.textme3.model.FlaggedLabel;
import com.renrofen.textme3.model.FlaggedText;
import com.renrofen.textme3.model.LabelHolder;
import com.renrofen.textme3.model.OutboundCallEvent;
import com.renrofen.textme3.model.TokenHolder;
import com.renrofen.textme3.overlay.OverlayManager;
import com.renrofen.textme3.di.DaggerAppComponent;
import com.renrofen.textme3.di.InjectionInstaller;
import com.renrofen.textme3.phone.IncomingCallManager;
import com.renrofen.textme3.phone.SipCallManager;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.widget.AppRatingPrompt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import dagger.android.AndroidInjector;
import timber.log.Timber;

public class TextMeUp extends AbstractBaseApplication {

    static final String TAG = TextMeUp.class.getSimpleName();

    /**
     * Created lazily by getEventBus and shared by every bus accessor of this class.
     */
    private static Bus eventBus;
    /**
     * Set before anything else in onCreate, so static helpers such as getAppContext work during
     * the rest of startup.
     */
    private static TextMeUp instance;
    /**
     * At most one deep link is kept; setPendingDeepLink overwrites it and takePendingDeepLink
     * clears it when handing it out.
     */
    private DeepLinkHandler pendingDeepLink;
    private static ThirdPartySdkInitializer sdkInitializer;
    private static IncomingCallManager incomingCallManager;
    private boolean dialerVisible;
    private String targetingInfo;

    /**
     * The running application, set at the start of onCreate; null before.
     */
    public static TextMeUp getInstance() {
        return instance;
    }
    /**
     * Static and public, so any code can read or change it; nothing in this class reads it.
     */
    public static Boolean debugEnabled = false;

    public static String pendingText = "";

    /**
     * Created and registered on the bus in onCreate and unregistered in onTerminate; stays null in
     * the LeakCanary analyzer process.
     */
    private CoreApi appEventTracker;
    private com.renrofen.textme3.api.attachment.AttachmentUploader attachmentUploader;

    // FB Ad
    HashMap<String, NativeAd> fbAds = new HashMap<>();
    /**
     * Together with fbAds, it stores ads by placement or ad unit id. A new load replaces any
     * earlier entry under the same key. Entries leave only through removeFbAd, removeMpAd or a
     * failed MoPub load.
     */
    HashMap<String, com.mopub.nativeads.NativeAd> mpAds = new HashMap<>();

    /**
     * Names the most recently loaded ad. A successful load on either network sets its own field
     * and clears the other one. So showLastAdLoaded sees at most one pending ad from the latest
     * load, and each field is cleared again once that ad is shown.
     */
    String pendingFbPlacement = null;
    String pendingMpAdUnit = null;
    private static OverlayManager overlayManager;

    /**
     * Created on first use and kept for the life of the process.
     */
    public static OverlayManager getOverlayManager() {
        if (overlayManager == null) {
            overlayManager = new OverlayManager();
        }
        return overlayManager;
    }

    /**
     * Builds the account and appearance settings from string resources. setIconUrl receives a
     * string of the form "name/version (Android release; manufacturer model;)".
     */
    @Override
    public AppearanceConfig getAppearanceConfig() {
        return new AppearanceConfig(getString(R.string.app_name), getString(R.string.account_type), false,
                new ColorSet(getString(R.string.default_color_name)), getString(R.string.app_auth_token_type), getResources()
                .getStringArray(R.array.account_token_types)).setIconUrl(String.format("%s/%s (Android %s; %s %s;)"
                ,
                getString(R.string.app_name), getAppVersion(), Build
                        .VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL))
                .setTheme(getTheme())
                .setStyle(NotificationHelper.getInstance(this));
    }

    @Override
    protected AndroidInjector<AbstractBaseApplication> applicationInjector() {
        return DaggerAppComponent.builder().setApplication(this).build();
    }

    /**
     * Startup order matters. The instance comes first, then the early return for the LeakCanary
     * process, then the bus subscribers, and then the SDKs and other helpers that may post or
     * expect events.
     */
    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so getInstance is already non-null while the base class
        // initializes.
        instance = this;
        super.onCreate();

        // init leak canary
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        // Reached only in the app's own process; the analyzer process returns above with no bus,
        // SDKs or ad state set up.
        LeakCanary.install(this);
        InjectionInstaller.Companion.install(this);

        // Registers this object's @Subscribe methods: conversation opening, ad load and show
        // requests, call-end ad display, deep links and advertising-id availability.
        getEventBus().register(this);

        appEventTracker = new CoreApi();
        getEventBus().register(appEventTracker);
        // Attachment requests posted on the bus are uploaded
        attachmentUploader = new com.renrofen.textme3.api.attachment.AttachmentUploader();
        getEventBus().register(attachmentUploader);

        Timber.plant(new Timber.DebugTree());

        ThirdPartySdkInitializer.initSdks(this);

        if (AbstractBaseApplication.getInstance() != null) {
            // Each time the app returns to the foreground, the in-call Facebook placement is
            // preloaded unless an ad for it is already loaded. The placement id is resolved from
            // INCALL_FB. The load uses show=false and fallback=false, so nothing is displayed and
            // a failure posts no event.
            AbstractBaseApplication.getInstance().addStateListener(new ResultListener() {
                @Override
                public void onResult(ActivityLifecycleTracker.AppState state) {
                    if (state == ActivityLifecycleTracker.AppState.BACKGROUND) {
                        Log.d(TAG, "onApplicationStateChanged: BACKGROUND");
                    } else if (state == ActivityLifecycleTracker.AppState.FOREGROUND) {
                        Log.d(TAG, "onApplicationStateChanged: FOREGROUND");
                        // Preload the in-call Facebook ad
                        if (fbAds == null
                                || fbAds.get(ResponseResolver.resolve(getApplicationContext(), AdUnitConfig.AdPlacement.INCALL_FB)) == null
                                || !fbAds.get(ResponseResolver.resolve(TextMeUp.this.getApplicationContext(), AdUnitConfig.AdPlacement.INCALL_FB)).isAdLoaded()
                                ) {
                            // No ad so start loading one hidden
                            loadFbAd(ResponseResolver.resolve(TextMeUp.this.getApplicationContext(), AdUnitConfig.AdPlacement.INCALL_FB), false, false);
                        }
                    }
                }
            });
        }

        // Initialize application directories
        ensureExternalDirs();

        try {
            AppRatingPrompt appRatingPrompt = new AppRatingPrompt(this);
            // Records a display time at every start; any failure here is only logged so startup
            // continues.
            appRatingPrompt.saveLastDisplayTime();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // Covers the case where the advertising id is already known at start, when no availability
        // event may follow.
        checkAdvertisingId();

        // Intialize interstitial manager
        InterstitialManager.getInstance().init();

        // Enable vector drawable resources through AppCompat
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The uploader is unregistered inside the tracker's null check, which works because onCreate
     * creates both together.
     */
    @Override
    public void onTerminate() {
        // Only the tracker and the uploader are unregistered; this object stays subscribed.
        if (appEventTracker != null) {
            getEventBus().unregister(appEventTracker);
            getEventBus().unregister(attachmentUploader);
        }
        super.onTerminate();
    }

    /**
     * Builds the User-Agent of the application, including the current user when available.
     */
    @Override
    public String getUserAgent() {

        // Build the User Agent for the application
        String userAgent = String.format(Locale.US, "%s/%s (Android %s; %s %s; Scale/%.1f; Size/%.0fx%.0f;",
                getString(R.string.app_name),
                getAppVersion(),
                Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL,
                getResources().getDisplayMetrics().density,
                getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density,
                getResources().getDisplayMetrics().heightPixels / getResources().getDisplayMetrics().density
        );

        // Reading the user may fail; in that case and when no user is signed in, the string simply
        // lacks the Username and UserId part.
        try {
            CurrentUser user = CurrentUser.loadCurrentUser(this);
            if (user != null) {
                String completeTagUa = String.format(Locale.US,
                        " Username/%s; UserId/%d",
                        user.getUsername(), user.getId());
                userAgent += completeTagUa;
            } else {
                Log.e(TAG, "User is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve user in database " + e);
        }
        // The closing parenthesis matches the one opened in the format string. It is appended
        // after the try block, so it is present whatever happened while reading the user.
        userAgent += ")";

        return userAgent;
    }

    /**
     * Calls the availability handler with a null event, which it ignores. The preference flag
     * there keeps install logging to once even if the real event arrives later.
     */
    private void checkAdvertisingId() {
        if (getAdvertisingId() != null) {
            onAdvertisingIdAvailabilityEvent(null);
        }
    }

    /**
     * Checks that the external application directory exists and initializes its sub directories.
     */
    private void ensureExternalDirs() {
        // When the directory is missing or unavailable, the failure is only logged and the cache
        // and media sub-directories are not created.
        File databasesDir = AppDirectories.getExternalAppDir(getApplicationContext());
        if (databasesDir == null || !databasesDir.exists()) {
            Log.e(TAG, "External Application directory does not exist");
        } else {
            // App dir exist, ensure sub dirs
            AppDirectories.ensureCacheDir(getApplicationContext());
            AppDirectories.ensureMediaDir(getApplicationContext());
        }
    }

    /**
     * Opens the requested conversation, or starts a call or a video call in it.
     */
    @Subscribe
    public void onOpenConversationRequested(ConversationResponse response) {
        Log.d(TAG, "onOpenConversationRequested");
        if (response.hasError()) {
            Timber.e(TAG, "Unable to start conversation " + response.getError());

            // give the right information to user
            String message = getString(R.string.error_unexpected);

            if ("E_UNKNOWN_USER".equalsIgnoreCase(response.getError())) {
                message = getString(R.string.INVALID_RECIPIENT_USERNAME_FORMAT,
                        response.getRecipient());
            }

            Toast.makeText(getApplicationContext(), message,
                    Toast.LENGTH_SHORT).show();
        } else {


            // Each non-null recipient is matched to a stored contact or created, and added once
            // even if it appears twice. A recipient whose lookup throws is skipped, and the
            // conversation is built from the rest.
            List<Contact> contacts = new ArrayList<>();
            for (Contact recipient : response.getRecipients()) {
                if (recipient != null) {
                    try {
                        DatabaseManager manager = DatabaseManager.getInstance(this);
                        Contact temp = Contact.findOrCreate(manager.getContactDao(), this, recipient);
                        if (!contacts.contains(temp)) {
                            contacts.add(temp);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Finds the stored conversation with this id. If there is none, a new one is created
            // from the resolved contacts; otherwise its contact list is replaced.
            Conversation existing = DatabaseManager.getInstance(this).getConversationDao().queryBuilder()
                    .where(ConversationDao.Properties.ConversationId.eq(response.getConversationId())).unique();
            Conversation conversation = null;
            if (existing == null) {
                conversation = Conversation.create(this, contacts, response.getConversationId(), response.getConversationTitle());
                conversation.setConversationId(response.getConversationId());
            } else {
                conversation = existing;
                conversation.setContacts(this, contacts);
            }

            // The action decides what follows. TEXT posts the conversation details as a
            // BundleHolder. CALL and VIDEO post an OutboundCallEvent on the call bus, which is the
            // same bus. Any other action posts nothing, though the conversation was still saved
            // above.
            OutgoingMessage.MessageType messageType = response.getAction();
            if (messageType == OutgoingMessage.MessageType.TEXT) {
                Bundle data = new Bundle();
                // Optional extras are added only when present, so receivers must treat a missing
                // pending message or attachment as none.
                data.putString("conversation_id", conversation.getConversationId());
                data.putBoolean("auto_call", response.isAutoCall());
                data.putString("EXTRA_CONTACT_LOOKUP_KEY", response.getContactLookupKey());
                data.putInt("EXTRA_RECIPIENTS_COUNT", response.getRecipientsCount());

                if (response.getPendingMessage() != null) {
                    data.putString("EXTRA_PENDING_MESSAGE", response.getPendingMessage());
                }

                if (response.getPendingAttachment() != null) {
                    data.putParcelable("EXTRA_PENDING_ATTACHMENT", response.getPendingAttachment());
                }

                getEventBus().post(new BundleHolder(data));

            } else if (messageType == OutgoingMessage.MessageType.CALL) {
                // Open the calling screen

                getCallBus().post(new OutboundCallEvent(conversation).setPhoneNumber(conversation.getPhoneNumber()).setOriginFromFragment(response.getOriginFragment()));

            } else if (messageType == OutgoingMessage.MessageType.VIDEO) {
                getCallBus().post(new OutboundCallEvent(conversation).setVideoEnabled(true));
            }
        }
    }

    /**
     * Starts a request only when nothing is stored under the label. Whether a stored ad is loaded
     * or destroyed is not checked at this point.
     */
    @Subscribe
    public void onMPNativeLoadEvent(LabelHolder event) {
        if (mpAds.get(event.getLabel()) == null) {
            // No ad unit so start request one
            requestMpAdUnit(event.getLabel());
        }
    }

    private void requestMpAdUnit(String adUnitId) {
        loadMpNative(adUnitId, false);
    }

    /**
     * Each call creates a new MoPubNative request. When show is true, the ad is displayed as soon
     * as it loads, and a failure posts an ActivityLabel. When show is false, the ad is only
     * stored, and a failure posts a CallSource instead.
     */
    private void loadMpNative(final String adUnitId, final boolean show) {
        // Start loading the ad
        MoPubNative mpn = new MoPubNative(this, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(com.mopub.nativeads.NativeAd ad) {
                // Stores the ad and marks it as the pending one, clearing any pending Facebook
                // placement, so the latest successful load from either network wins.
                TextMeUp.this.mpAds.put(adUnitId, ad);
                TextMeUp.this.pendingMpAdUnit = adUnitId;
                TextMeUp.this.pendingFbPlacement = null;
                if (show) {
                    // Passes the show flag as the event flag. If the ad cannot be shown after all,
                    // onMPNativeShowEvent only logs and does not start another load.
                    onMPNativeShowEvent(new FlaggedLabel(pendingMpAdUnit, show));
                }

                ad.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        getAdBus().post(new AdvertisingEvent("impression", "fullscreen").setAdUnitId(adUnitId));
                    }

                    @Override
                    public void onClick(View view) {
                        // The provider reported is the canonical class name of the value returned
                        // by the ad's getAdUnitId.
                        getAdBus().post(new AdvertisingEvent("click", "fullscreen").setAdUnitId(adUnitId).setProvider(ad.getAdUnitId().getClass().getCanonicalName()));
                    }
                });
            }

            @Override
            public void onNativeFail(NativeErrorCode code) {
                Log.d(TAG, code.toString());
                // Dropping the entry lets a later LabelHolder event request this ad unit again.
                TextMeUp.this.mpAds.remove(adUnitId);
                if (show) {
                    getAdBus().post(new ActivityLabel());
                } else {
                    getAdBus().post(new CallSource(TAG));
                }
            }

        });

        // Both binders target the same layout. The media binder serves the Google Play Services
        // renderer, and the plain binder serves the Flurry and static MoPub renderers.
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mp_native_activity)
                .mainImageId(R.id.native_image)
                .iconImageId(R.id.native_icon)
                .titleId(R.id.native_title)
                .textId(R.id.native_description)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_ad_choice)
                .build();
        MediaViewBinder nativeBinder = new MediaViewBinder.Builder(R.layout.mp_native_activity)
                .mediaLayoutId(R.id.native_ad_media_layout)
                .iconImageId(R.id.native_icon)
                .titleId(R.id.native_title)
                .textId(R.id.native_description)
                .privacyInformationIconImageId(R.id.native_ad_choice)
                .callToActionId(R.id.native_cta)
                .build();

        mpn.registerAdRenderer(new ReportingEnabledGooglePlayServicesAdRenderer(nativeBinder, adUnitId));
        mpn.registerAdRenderer(new FlurryNativeAdRenderer(new FlurryViewBinder.Builder(viewBinder).build()));
        mpn.registerAdRenderer(new ReportingEnabledMoPubStaticNativeAdRenderer(viewBinder, adUnitId));
        // The renderers must be registered before the request so a loaded ad can be rendered. The
        // "request" event is posted right after sending the request, before any answer.
        mpn.makeRequest();

        getAdBus().post(new AdvertisingEvent("request", "fullscreen").setAdUnitId(adUnitId));
    }


    /**
     * The flag means "already retried". Example: a first show request with flag false and no ad
     * loads one with show=true. When that ad arrives, this method runs again with flag true, so a
     * second miss only logs and no loop starts.
     */
    @Subscribe
    public void onMPNativeShowEvent(FlaggedLabel event) {
        if (!showMpAd(event.getText())) {
            // No ad loaded
            if (event.getFlag()) {
                // Can't load another one
                Log.d(TAG, "No fill for MP " + event.getText());
            } else {
                // Request another ad
                Log.d(TAG, "No fill for MP " + event.getText() + " loading it...");
                loadMpNative(event.getText(), true);
            }
        }
    }

    /**
     * Returns false when no ad is stored or the stored one is destroyed. NEW_TASK is needed
     * because the activity is started from the application context. The ad stays in the map after
     * it is shown.
     */
    public boolean showMpAd(String token) {
        if (mpAds.get(token) != null && !mpAds.get(token).isDestroyed()) {
            // Display
            Intent openAd = new Intent(this, MPNativeActivity.class);
            openAd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openAd.putExtra("adunit_id", token);
            startActivity(openAd);
            // Only clears the pending marker if the shown ad unit is the pending one, compared
            // case-insensitively.
            if (token.equalsIgnoreCase(pendingMpAdUnit)) {
                pendingMpAdUnit = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Call me to preload FB NativeAd
     */
    @Subscribe
    public void onFBNativeLoadEvent(TokenHolder event) {

        // A request also starts when an ad object exists but has not finished loading, which
        // replaces it with a new one.
        if (fbAds.get(event.getValue()) == null || !fbAds.get(event.getValue()).isAdLoaded()) {
            //NoAd, so start request one
            requestFbAd(event.getValue());
        }
    }

    public void requestFbAd(String placementId) {
        loadFbAdPlacement(placementId, false);
    }

    public void loadFbAdPlacement(String placementId, boolean show) {
        loadFbAd(placementId, show, true);
    }

    /**
     * Does nothing, not even posting a request event, unless a user is signed in. Any earlier ad
     * under the placement is replaced. show opens the ad once it loads. fallback decides whether a
     * load error is reported on the ad bus.
     */
    public void loadFbAd(final String placementId, final boolean show, final boolean fallback) {

        if (CurrentUser.loadCurrentUser(this) != null) {
            fbAds.put(placementId, new NativeAd(this, placementId));
            fbAds.get(placementId).setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG, "Unable to load ad (" + placementId + "): " + adError.getErrorMessage());

                    // Error cases: show with fallback posts ActivityLabel, fallback alone posts
                    // CallSource, and no fallback (the foreground preload) posts nothing.
                    if (show && fallback) {
                        getAdBus().post(new ActivityLabel());
                    } else if (fallback) {
                        getAdBus().post(new CallSource(TAG));
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Marks this placement as pending and clears any pending MoPub ad unit,
                    // mirroring the MoPub load handler.
                    pendingFbPlacement = placementId;
                    pendingMpAdUnit = null;
                    Log.d(TAG, "Ad Loaded " + placementId);
                    if (show) {
                        // Passes the flag as true, so if the ad cannot be shown after all, the
                        // show handler posts ActivityLabel instead of loading again.
                        onFBNativeShowEvent(new FlaggedText(placementId, show));
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "Ad clicked " + placementId);
                    getAdBus().post(new AdvertisingEvent("click", "fullscreen.facebook").setAdUnitId(placementId).setProvider("facebook"));
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    getAdBus().post(new AdvertisingEvent("impression", "fullscreen.facebook").setAdUnitId(placementId));
                }
            });
            // The listener is attached before loadAd so no callback from this request is missed.
            fbAds.get(placementId).loadAd();
            getAdBus().post(new AdvertisingEvent("request", "fullscreen.facebook").setAdUnitId(placementId));
        }


    }

    /**
     * Shows the ad only once it has loaded. If it has not, flag false triggers one load that shows
     * the ad on arrival. Flag true, meaning the retry already happened, posts an ActivityLabel
     * instead.
     */
    @Subscribe
    public void onFBNativeShowEvent(FlaggedText event) {
        if (fbAds.get(event.getText()) != null
                && fbAds.get(event.getText()).isAdLoaded()) {

            // Display ad
            Intent openAd = new Intent(this, FBNativeActivity.class);
            openAd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openAd.putExtra("placement_id", event.getText());
            startActivity(openAd);
            if (event.getText().equalsIgnoreCase(pendingFbPlacement)) {
                pendingFbPlacement = null;
            }

        } else {
            // No ad loaded
            if (!event.getFlag()) {
                // Request another
                Log.e(TAG, "No Ad pre-loaded, loading it ...");
                loadFbAdPlacement(event.getText(), true);
            } else {
                // Can't load another one
                Log.e(TAG, "No Ad pre-loaded, fallbacking on FS");
                getAdBus().post(new ActivityLabel());
            }
        }
    }

    /**
     * Runs only when the call state is 0 or more and the call's duration is at least that value.
     * Example: a state of 30 with a 45 duration shows an ad, while a state of -1 shows nothing. A
     * pending Facebook ad comes before a MoPub one, and with neither, an interstitial_show deep
     * link is run. The state is reset to -1 in every case, so the threshold covers one call only.
     */
    @Subscribe
    public void showLastAdLoaded(CallHolder event) {
        // Could show the interstitial
        if (event.getCall().getDuration() >= SipCallManager.getInstance().getCallState() && SipCallManager.getInstance().getCallState() >= 0) {
            // Prioritize FB
            if (pendingFbPlacement != null) {
                Log.d(TAG, "Showing FB" + pendingFbPlacement);
                // Flag false lets the show handler load a fresh ad if this placement is no longer
                // loaded.
                onFBNativeShowEvent(new FlaggedText(pendingFbPlacement, false));
            } else if (pendingMpAdUnit != null) {
                Log.d(TAG, "Showing MP" + pendingMpAdUnit);
                onMPNativeShowEvent(new FlaggedLabel(pendingMpAdUnit));
            } else {
                // Check if could open fallback interstitial
                getInstance().handleDeepLink(new DeepLinkHandler(getAppContext(), "?action=interstitial_show"));
            }
        }

        // Reset state for the next call
        SipCallManager.getInstance().setCallState(-1);
    }

    /**
     * Created on first call; every other bus accessor below delegates here, so they all share one
     * bus and one set of subscribers.
     */
    public static Bus getEventBus() {
        if (eventBus == null) {
            eventBus = BusFactory.createBus("Event_Common_Bus");
        }
        return eventBus;
    }

    public static Bus getDataBus() {
        return getEventBus();
    }

    public static Bus getCallBus() {
        return getEventBus();
    }

    public static Bus getFlowBus() {
        return getEventBus();
    }

    public static Bus getGroupBus() {
        return getEventBus();
    }

    public static Bus getHistoryBus() {
        return getEventBus();
    }

    public static Bus getInviteBus() {
        return getEventBus();
    }

    public static Bus getJoinBus() {
        return getEventBus();
    }

    public static Bus getKeyBus() {
        return getEventBus();
    }

    public static Bus getLaunchBus() {
        return getEventBus();
    }


    /**
     * @return the instance of {@link Bus} used to catch events for advertisement
     */
    public static Bus getAdBus() {
        return getEventBus();
    }

    public static Bus getNotifyBus() {
        return getEventBus();
    }

    public static Bus getOutgoingBus() {
        return getEventBus();
    }

    public static Bus getPhoneBus() {
        return getEventBus();
    }

    public static Bus getQueueBus() {
        return getEventBus();
    }

    public static Bus getSyncBus() {
        return getEventBus();
    }

    /**
     * Looks up the ad stored under the placement id resolved for INCALL_FB; null when none was
     * loaded for it.
     */
    public NativeAd getInCallFbAd() {
        return fbAds != null ? fbAds.get(ResponseResolver.resolve(getApplicationContext(), AdUnitConfig.AdPlacement.INCALL_FB)) : null;
    }

    public NativeAd getFbAd(String placementId) {
        return fbAds != null ? fbAds.get(placementId) : null;
    }

    public void removeFbAd(String placementId) {
        if (fbAds != null) {
            fbAds.remove(placementId);
        }
    }

    public com.mopub.nativeads.NativeAd getMpAd(String adUnitId) {
        return mpAds.get(adUnitId);
    }

    public void removeMpAd(String adUnitId) {
        if (mpAds != null) {
            mpAds.remove(adUnitId);
        }
    }

    /**
     * @return true if the current application is the main bundle
     */
    public static boolean isMainBundle(Context context) {
        // Compares the bundle_id string resource with a fixed id, ignoring case.
        return "com.renrofen.textme3.android".equalsIgnoreCase(context.getString(R.string.bundle_id));
    }

    /**
     * @return true if the current application is the main bundle
     */
    public static boolean isMainAppContext() {
        // Returns false when no application instance exists yet, instead of failing.
        return getAppContext() != null && "com.renrofen.textme3.android".equalsIgnoreCase(getAppContext().getString(R.string.bundle_id));
    }

    /**
     * @return the application context, or null if the application is not available
     */
    public static Context getAppContext() {
        // Null only before onCreate has set the instance.
        if (getInstance() == null) {
            return null;
        }
        return getInstance().getApplicationContext();
    }

    public static boolean isMain(Context context) {
        return isMainBundle(context);
    }

    /**
     * Created on first use; the same object is returned afterwards.
     */
    public static ThirdPartySdkInitializer getSdkInitializer() {
        if (sdkInitializer == null) {
            sdkInitializer = new ThirdPartySdkInitializer();
        }
        return sdkInitializer;
    }

    /**
     * Created on first use; the same object is returned afterwards.
     */
    public static IncomingCallManager getIncomingCallManager() {
        if (incomingCallManager == null) {
            incomingCallManager = new IncomingCallManager();
        }
        return incomingCallManager;
    }

    /**
     * The notification settings, read from the default preferences at start.
     */
    public static NotificationHelper getSettings() {
        return getNotificationHelper();
    }

    public static NotificationHelper getNotificationHelper() {
        // Uses the application context, which is null until the instance exists.
        return NotificationHelper.getInstance(getAppContext());
    }

    /**
     * True while the dialer screen is shown; set by the screen that shows it.
     */
    public boolean isDialerVisible() {
        return dialerVisible;
    }

    public void setDialerVisible(boolean visible) {
        dialerVisible = visible;
    }

    /**
     * Suffix of the linphone config file name: one file per signed-in user.
     */
    public String getPhoneRcSuffix() {
        CurrentUser user = CurrentUser.getCurrentUser();
        // Signed-out users all share the "default" suffix.
        return user != null ? user.getIdString() : "default";
    }

    /**
     * Extra ad-targeting keywords, set from the app settings; null when none.
     */
    public String getTargetingInfo() {
        return targetingInfo;
    }

    public void setTargetingInfo(String targetingInfo) {
        this.targetingInfo = targetingInfo;
    }

    /**
     * Keeps a deep link until an activity can run it.
     */
    public void setPendingDeepLink(DeepLinkHandler deepLink) {
        pendingDeepLink = deepLink;
    }

    /**
     * Hands over the kept deep link and forgets it; asked from a new intent, only one that came
     * with a new intent. null otherwise.
     */
    public DeepLinkHandler takePendingDeepLink(boolean fromNewIntent) {
        // Example: a cold-launch link asked for with fromNewIntent=true is not returned and stays
        // kept, so a later call with false can still take it.
        DeepLinkHandler deepLink = pendingDeepLink;
        if (deepLink == null || (fromNewIntent && deepLink.isColdLaunch())) {
            return null;
        }
        pendingDeepLink = null;
        return deepLink;
    }

    /**
     * Runs a deep link, also one posted on the event bus (an overlay page's app link).
     */
    @Subscribe
    public boolean handleDeepLink(DeepLinkHandler deepLink) {
        // The result is whatever the link's execute returns; posting on the bus calls this the
        // same way as a direct call.
        return deepLink.execute();
    }

    /**
     * A deep link that was run with no activity and opens in the main screen (an overlay page's
     * store link) goes to MainActivity as a new intent, as a tapped link does.
     */
    @Subscribe
    public void onDeepLinkNeedsActivity(com.renrofen.textme3.model.FlaggedUri link) {
        // Opens MainActivity only when the flag is set. NEW_TASK is needed because the activity is
        // started from the application context.
        if (link.getFlag()) {
            startActivity(new Intent(Intent.ACTION_VIEW, link.getUri(), this, com.renrofen.textme3.activity.MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The preference flag makes the install log run once per stored preferences. That holds even
     * though both the startup check and the bus event can reach here, and the event argument is
     * not used.
     */
    @Subscribe
    public void onAdvertisingIdAvailabilityEvent(AdvertisingIdAvailabilityEvent event) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean("already_logged_install", false)) {
            CoreApi.logNewInstall2(this);
            prefs.edit().putBoolean("already_logged_install", true).apply();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files right after the base context is attached, before classes
        // from them are needed, on platforms without built-in multidex support.
        MultiDex.install(this);
    }
}
