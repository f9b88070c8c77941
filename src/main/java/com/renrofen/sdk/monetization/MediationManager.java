/*
 * Coordinates rewarded-video and offerwall providers for the app. initMediation stores the user
 * session and the offerwall provider codes, and builds a sorted list of AdNetworkAdapter instances
 * from a MediationConfig. The Activity lifecycle methods then pass each event on to those
 * adapters, to Fyber, to Tapjoy and to the ironSource offerwall controller. Video readiness
 * arrives as Otto bus events and is re-posted as an OutcomeRecord once the delivery rules are met;
 * showVideoAd then tries the adapters in order and falls back to a dialog or toast. Offerwalls are
 * chosen from the stored provider codes and opened through Tapjoy placements, a Fyber request, the
 * ironSource controller or a web view. Each third-party call goes through a static wrapper that
 * logs it, and most wrappers also check DexBridge.isSDKEnabled and time the call with
 * StartTimeStats.
 */
package com.renrofen.sdk.monetization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.fyber.f.d;
import com.fyber.f.e;
import com.fyber.f.f;
import com.ironsource.mediationsdk.l;
import com.mopub.common.MediationSettings;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.special.SpecialsBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.renrofen.sdk.api.core.response.EmptyResponseU;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.impl.activity.WebViewActivity;
import com.renrofen.sdk.monetization.adapters.AdNetworkAdapter;
import com.renrofen.sdk.monetization.adapters.EvriRiaInterstitialAdapter;
import com.renrofen.sdk.monetization.adapters.FacebookRewardedAdapter;
import com.renrofen.sdk.monetization.adapters.FyberAdapter;
import com.renrofen.sdk.monetization.adapters.HyprMediateRewardedAdapter;
import com.renrofen.sdk.monetization.adapters.MoPubRewardedAdapter;
import com.renrofen.sdk.monetization.adapters.RewardedVideoAdapter;
import com.renrofen.sdk.monetization.adapters.SambaProvider;
import com.renrofen.sdk.monetization.adapters.TapjoyAdapter;
import com.renrofen.sdk.monetization.api.TollProviderConfig;
import com.renrofen.sdk.monetization.config.AdUnitConfig;
import com.renrofen.sdk.monetization.config.ApiTokenConfig;
import com.renrofen.sdk.monetization.config.AppCredentials;
import com.renrofen.sdk.monetization.config.DeliveryMode;
import com.renrofen.sdk.monetization.config.InterstitialConfig;
import com.renrofen.sdk.monetization.config.MediationConfig;
import com.renrofen.sdk.monetization.config.PlacementConfig;
import com.renrofen.sdk.monetization.config.PublisherCredentials;
import com.renrofen.sdk.monetization.config.SpotConfig;
import com.renrofen.sdk.monetization.config.VideoConfig;
import com.renrofen.sdk.monetization.a.ClickRecord;
import com.renrofen.sdk.monetization.a.EventRecord;
import com.renrofen.sdk.monetization.a.FillRecord;
import com.renrofen.sdk.monetization.a.KeyHolder;
import com.renrofen.sdk.monetization.a.LabelHolder;
import com.renrofen.sdk.monetization.a.NameHolder;
import com.renrofen.sdk.monetization.a.OutcomeRecord;
import com.renrofen.sdk.monetization.a.StringHolder;
import com.renrofen.sdk.monetization.a.StringValue;
import com.renrofen.sdk.monetization.a.TextValue;
import com.renrofen.sdk.monetization.a.TokenHolder;
import com.renrofen.sdk.monetization.b.OfferwallController;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.http.BundleUtils;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.overlay.OverlayData;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Manages offerwall and rewarded video mediation.
 */
public class MediationManager {

    /**
     * Serves both as the log tag and as the value carried by the KeyHolder that onResume posts on
     * the event bus.
     */
    private static final String TAG = "b";
    /**
     * Single shared instance, created by the first getInstance call and never replaced afterwards.
     */
    private static MediationManager instance;
    /**
     * Tapjoy offerwall placement name, read from the settings in the connect callback. It stays
     * null until a connect succeeds, and whatever it holds when offerwallPlacement is first
     * created becomes that placement's name.
     */
    public String placementName = null;
    /**
     * Provider codes in display order, such as "TJ", "SP", "IS", "TM" or "NX". Null means not yet
     * loaded; loadProviders fills it from preferences on first use.
     */
    List<String> offerwallProviders = null;
    String pendingProvider = null;
    /**
     * Result of the Fyber setup chain in initFyber. A non-null value means setup has already run
     * and is skipped. initMediation resets it to null, so the next onStart, warmup or Fyber
     * offerwall repeats setup with the new user.
     */
    private com.fyber.a_2.a_3 fyberRequest;
    /**
     * User set by initMediation. While it is null, showAdapter, initFyber, connectTapjoy and
     * loadTapjoyPlacement return early. Adapters built by buildMediators receive whatever value
     * this field holds at build time.
     */
    private CurrentUser session = null;
    private boolean initialized = false;
    /**
     * Passed to Tapjoy as its logging option and debug switch in connectTapjoy.
     */
    private boolean debugEnabled;
    /**
     * Rewarded-video adapters, rebuilt and sorted by buildMediators. Their order is the order in
     * which showVideoAd asks them to play.
     */
    private List<AdNetworkAdapter> mediators = new ArrayList<>();
    private HashMap<String, TollProviderConfig> providerConfigs;
    /**
     * ironSource offerwall controller from the latest showAdapter call that found ironSource
     * settings. It receives pause, resume and showOfferwallNow calls.
     */
    private OfferwallController activeAdapter;
    /**
     * Static flag set by the Tapjoy connect listener. Tapjoy loads go ahead only when both this
     * flag and isTapjoyConnected are true.
     */
    private static boolean tapjoyConnected = false;
    /**
     * Offerwall placement created once by loadTapjoyPlacement and reused on later loads.
     */
    private TJPlacement offerwallPlacement = null;
    /**
     * Cache of other Tapjoy placements keyed by name, filled by loadPlacement and read by
     * getPlacement.
     */
    private HashMap<String, TJPlacement> placements = new HashMap<String, TJPlacement>(1);
    /**
     * Last MediationConfig given to buildMediators, including null; isConfigChanged compares
     * against it.
     */
    private MediationConfig currentConfig = null;
    /**
     * Prefix for the web offerwall address built in openWebOffers.
     */
    private String baseUrl = null;
    /**
     * Settings captured by initMediation and read by isFirstComeFirstServed and showProvider.
     * Several other methods fetch settings fresh through CurrentUser instead.
     */
    private SettingsResponse settings;
    /**
     * When true, a Tapjoy offerwall placement whose content becomes ready posts a ClickRecord
     * instead of showing. warmup and preloadTapjoy set it to true, and deactivateTapjoy clears it.
     */
    private boolean deferContent;

    public MediationManager(String baseUrl) {
        // A null argument leaves the field null, so the next check assigns the default. Any
        // non-null argument, including an empty string, is kept as given.
        if (baseUrl != null) this.baseUrl = baseUrl;
        if (this.baseUrl == null) this.baseUrl = "https://ng.example/";
    }

    private List<AdNetworkAdapter> getMediators() {
        return mediators;
    }

    /**
     * Only the first call's baseUrl is used; later calls return the existing instance and ignore
     * the argument. Registration with the outgoing bus is posted to the main looper, so it happens
     * after this method returns, and events posted before then do not reach this instance.
     */
    public static MediationManager getInstance(String baseUrl) {

        if (instance == null) {
            instance = new MediationManager(baseUrl);

            // Register to the Bus
            Handler h = new Handler(Looper.getMainLooper());
            // A Handler post runs on a later pass of the main loop even when the caller is already
            // on the main thread.
            h.post(new Runnable() {
                public void run() {
                    registerToBus(TextMeUp.getOutgoingBus(), instance);
                }
            });

        }
        return instance;
    }

    /**
     * True while the last initMediation call received a non-null user.
     */
    public boolean hasSession() {
        return session != null;
    }

    /**
     * The codes are stored as a string set, which drops duplicates and order, while the in-memory
     * list keeps the given order and duplicates. Each "TJ" entry starts a Tapjoy connect through
     * loadOfferwall, so ["SP", "TJ"] connects once. providers must not be null, because it goes
     * straight into the HashSet constructor.
     */
    private void saveProviders(Context context, List<String> providers) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = prefs.edit();
        e.putStringSet("pref/offerwall", new HashSet<String>(providers));
        // commit writes the set synchronously, so it is stored before any Tapjoy connect below
        // begins.
        e.commit();
        // Replaces the cached list rather than merging into it, so loadProviders returns exactly
        // these codes until the next save.
        offerwallProviders = new ArrayList<String>();
        offerwallProviders.addAll(providers);
        for (String providerName : offerwallProviders) {
            if (providerName.equals("TJ")) {
                loadOfferwall(context);
            }
        }
    }

    /**
     * Reads preferences only while the cache is null; after that every call returns the same list
     * object. With nothing stored, the default set gives ["SP"], which leads to Fyber. A list
     * rebuilt from the stored set follows that set's iteration order, which need not match the
     * order last given to saveProviders. showOfferChooser and showFirstOffer both index into this
     * list.
     */
    private List<String> loadProviders(Context context) {
        if (offerwallProviders == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Set<String> defaultEmptyOfferwall = new HashSet<>(1);
            defaultEmptyOfferwall.add("SP");
            Set<String> providers = prefs.getStringSet("pref/offerwall", defaultEmptyOfferwall);
            offerwallProviders = new ArrayList<String>();
            offerwallProviders.addAll(providers);
        }
        return offerwallProviders;
    }

    /**
     * Inits mediation data that is used when video ads come into play
     */
    public void initMediation(Context context,
                              CurrentUser currentUser,
                              List<String> providers,
                              MediationConfig request,
                              EmptyResponseU mediationResponse,
                              HashMap<String, TollProviderConfig> map,
                              boolean debugEnabled) {
        Log.d(TAG, "init mediation");
        // Clearing the Fyber setup makes initFyber rebuild it with the new user and credentials
        // the next time it runs.
        fyberRequest = null;
        // The session must be set before saveProviders, whose Tapjoy connect returns early without
        // a user id, and before buildMediators, which hands this.session to each adapter.
        this.session = currentUser;
        this.debugEnabled = debugEnabled;
        saveProviders(context, providers);
        buildMediators(context, request, debugEnabled);
        providerConfigs = map;
        if (currentUser != null) {
            // With a null user, the settings from a previous call are kept. isFirstComeFirstServed
            // returns false while they are null.
            this.settings = currentUser.ensureSettings(context);
        }
    }

    /**
     * Init Fyber request
     */
    private void initFyber(Activity activity) {
        // Without a user id nothing is set up, and fyberRequest stays null so a later call tries
        // again.
        if (session == null || session.getId() == null) return;

        // The resource strings are defaults. A Fyber entry in the offerwall settings replaces both
        // the app id and the token together.
        String tempAppId = activity.getResources().getString(R.string.fyber_appid);
        String tempSecurityToken = activity.getResources().getString(R.string.fyber_token);

        // Try using saved token if there was one
        SettingsResponse settingsResponse = CurrentUser.loadCurrentUser(activity).ensureSettings(activity);
        // Settings here come from CurrentUser.loadCurrentUser rather than the session field or the
        // stored settings.
        if (settingsResponse != null) {
            if (settingsResponse.getOfferwallSettings() != null && settingsResponse.getOfferwallSettings().getFyber() != null) {
                tempAppId = settingsResponse.getOfferwallSettings().getFyber().getAppId();
                tempSecurityToken = settingsResponse.getOfferwallSettings().getFyber().getSecurityToken();
            }
        }

        // Fyber logging is switched off on every call, whatever debugEnabled holds.
        setDebugLogging(false);

        // The setup chain runs once per reset; later calls repeat only the settings lookup and the
        // logging switch above.
        if (fyberRequest == null) {
            // On mobile data the Fyber cache is paused before setup; onResume restarts it whenever
            // the device is not on mobile data.
            if (NetworkUtils.isOnMobileData(activity)) {
                Log.d(TAG, "Pause cache");
                pauseCache(activity);
            }
            // create the builder with the user id and the token
            fyberRequest = buildFyberRequest(
                    setFyberToken(
                            setFyberUserId(createFyberRequest(tempAppId, activity), session.getIdString()),
                            tempSecurityToken));
            // Both options are given false and applied to the stored value, and their return
            // values are discarded. When Fyber is disabled in DexBridge, each wrapper in the chain
            // returns null before touching its argument, so fyberRequest ends up null and setup is
            // retried on the next call.
            applyRequestOptionB(applyRequestOptionA(fyberRequest, false), false);
        }

    }

    /**
     * Set the mediation properties on start
     */
    public void onStart(Activity activity, ViewGroup view) {
        // Startup Fyber
        Log.d(TAG, "onStart");
        // Order on start: Fyber setup, a Tapjoy connect without a placement, adapter onStart, the
        // Tapjoy offerwall preload, then an attempt to show the ironSource offerwall.
        initFyber(activity);

        // Tapjoy integration
        loadOfferwall(activity);

        // Adapters are called in their sorted order.
        for (AdNetworkAdapter adapter : getMediators()) {
            adapter.onStart(activity, view);
        }
        // preloadTapjoy sets deferContent to true, so content that becomes ready is announced on
        // the bus rather than shown.
        preloadTapjoy(activity);
        // The result of the attempt is ignored here.
        tryOpenOffers(activity);

    }

    /**
     * Passes false as forceSplash and returns whether the controller reported that it showed.
     */
    private boolean tryOpenOffers(Activity activity) {
        return showAdapter(activity, false);
    }

    /**
     * Each call that finds ironSource settings builds a new controller and replaces activeAdapter,
     * so the previous controller no longer receives pause and resume calls. Without a session or
     * ironSource settings it returns false and leaves activeAdapter unchanged. Settings come from
     * session.ensureSettings rather than from the settings field.
     */
    private boolean showAdapter(Activity activity, boolean forceSplash) {
        if (session == null) return false;

        SettingsResponse settingsResponse = session.ensureSettings(activity);
        if (settingsResponse != null && settingsResponse.getOfferwallSettings() != null && settingsResponse.getOfferwallSettings().getIronSource() != null) {
            activeAdapter = settingsResponse.getOfferwallSettings().getIronSource().createOfferwall();
            return activeAdapter.showOfferwall(activity, session, forceSplash);
        }
        return false;
    }

    /**
     * Prepares providers without showing anything: Fyber setup, a Tapjoy connect for placementName
     * with content deferred, then MoPub rewarded-video init with an empty settings array.
     */
    public void warmup(Activity activity) {

        Log.d(TAG, "MediationManager warmup");

        initFyber(activity);

        deferContent = true;
        // While placementName is null, the connect callback loads nothing. Once it is set and
        // matches the settings placement, the callback goes to preloadTapjoy.
        connectTapjoy(activity, placementName, false, null);

        initMoPub(activity);
    }

    private void initMoPub(Activity activity) {
        initMoPubRewardedVideoManager(activity, new MediationSettings[0]);
    }


    /**
     * Handles onStop event coming from app or SDK activity
     */
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
        // Only the adapters hear about stop; Tapjoy, Fyber and activeAdapter are not told.
        for (AdNetworkAdapter adapter : getMediators()) {
            adapter.onStop(activity);
        }
    }

    /**
     * Handles Activity onPause event coming from app or SDK activities for
     * any mediators that needs it.
     */
    public void onActivityPause(Activity activity) {
        Log.d(TAG, "onActivityPause");
        // ironSource is paused first, gated on the "com.supersonicads" key checked in
        // pauseIronSource, then the adapters, then activeAdapter if there is one.
        pauseIronSource(activity);
        for (AdNetworkAdapter adapter : getMediators()) {
            adapter.onPause(activity);
        }
        if (activeAdapter != null) {
            activeAdapter.onActivityPause(activity);
        }
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");

        // activeAdapter is resumed before tryOpenOffers may replace it with a new controller.
        if (activeAdapter != null) {
            activeAdapter.onActivityResume(activity);
        }
        tryOpenOffers(activity);
        // The KeyHolder goes to the event bus, not the outgoing bus this instance subscribes to.
        postToBus(TextMeUp.getEventBus(), new KeyHolder(TAG));

        // Notify onResume
        for (AdNetworkAdapter adapter : getMediators()) {
            adapter.onResume(activity);
        }
        // restart precache if on WiFi
        if (!NetworkUtils.isOnMobileData(activity)) {
            Log.d(TAG, "On wifi => Restart precache");
            // Counterpart of pauseCache in initFyber: the precache restarts on every resume that
            // is not on mobile data.
            restartPrecache(activity);
        }
        // Preloading also sets deferContent back to true.
        preloadTapjoy(activity);
    }

    /**
     * Only logs; removal from the bus happens in finalize.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        Log.d(TAG, "Unregister MonetizationBus");
    }

    /**
     * Notifies that a Video is available and ready to be displayed.
     */
    @Subscribe
    public void onVideoAvailable(NameHolder videoName) {
        // Otto picks a handler by the class of the posted event, so only NameHolder posts reach
        // this method, and each one counts as a video-available signal.
        Log.d(TAG, "onVideoAvailable received " + videoName.getValue());
        notifyVideoReady(true);
    }

    /**
     * Notifies that the video was not available.
     */
    @Subscribe
    public void onVideoNotAvailable(TextValue videoName) {
        // TextValue posts count as a provider with no video; they can still complete the round
        // once no adapter has a request in flight.
        Log.d(TAG, "onVideoNotAvailable received " + videoName.getValue());
        notifyVideoReady(false);
    }

    /**
     * Notifies that the video was not available due to a video error
     */
    @Subscribe
    public void onVideoError(TokenHolder token) {
        // TokenHolder posts are handled like an unavailable video; the token itself is not read.
        Log.d(TAG, "onVideoError received");
        notifyVideoReady(false);
    }

    /**
     * Informs the mediators that a video was played.
     */
    @Subscribe
    public void onVideoPlayed(LabelHolder carrierPrefix) {

        // Tells every adapter that a video played; the LabelHolder payload is not read.
        for (AdNetworkAdapter adapter : getMediators()) {
            adapter.onVideoPlayed();
        }

    }

    /**
     * Rules to forward event from providers
     *
     * @param videoAvailable
     */
    public synchronized void notifyVideoReady(boolean videoAvailable) {
        // Posts an OutcomeRecord on the outgoing bus in two cases: a provider reports a video
        // while the mode is first come first served, or no adapter still has a request in flight.
        // Example: with three adapters and that mode off, a first available report while two
        // requests are pending posts nothing; the report after the last request ends posts. In
        // that mode every available report posts again. synchronized makes concurrent callers take
        // turns.
        Log.d(TAG, "videoAdServerLoaded ");
        if ((videoAvailable && isFirstComeFirstServed()) || noProviderHasVideo()) {
            Log.d(TAG, "enough providers returned: ==> Go videoAdServerLoaded");
            postToBus(TextMeUp.getOutgoingBus(), new OutcomeRecord());
        }
    }

    /**
     * Check that all on going requests have been processed
     */
    private boolean noProviderHasVideo() {
        // Returns true when no adapter reports a request in flight, and true when there are no
        // adapters at all. The &= keeps checking every adapter instead of stopping at the first
        // pending one.
        boolean outcome = true;

        for (AdNetworkAdapter adapter : getMediators()) {
            outcome &= !adapter.isRequestInFlight();
        }

        return outcome;
    }

    /**
     * Returns false while settings are null; they are set only by initMediation with a non-null user.
     */
    private boolean isFirstComeFirstServed() {
        // Any other delivery mode, or null settings, gives false.
        return settings != null && DeliveryMode.FIRST_COME_FIRST_SERVED == settings.getDeliveryMode();
    }

    /**
     * Builds a Fyber offers request with three callbacks, adds the placement id from the app
     * settings when one is found, and starts it. RuntimeExceptions raised while building or
     * starting are logged, not rethrown.
     */
    private void startFyberOffers(Activity activity) {
        try {
            //Create the request, setting the Context that will be use to handle the response.
            d request = setRequestFlag(createOffersRequest(new e() {
                @Override
                public void a(f requestError) {
                    Log.d(TAG, "Something went wrong with the request: " + getRequestErrorDescription(requestError));
                }

                @Override
                public void a(Intent intent) {
                    Log.d(TAG, "Offers are available");
                    // A negative request code means Android delivers no onActivityResult for this
                    // launch.
                    startActivityForResultSafe(activity, intent, -1);
                }

                @Override
                public void a(com.fyber.ads.b ad) {
                    Log.d(TAG, "No ad available");
                }
            }), false);
            // The placement id is added only when the whole lookup chain succeeds. Any exception
            // there, including a null link, is printed and the request goes out without it.
            String extUserId = null;
            try {
                extUserId = CurrentUser.getCurrentUser().getSettingsFromApp().getOfferwallSettings().getFyber().getPlacementId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (extUserId != null)
                setRequestParam(request, extUserId);

            //Starts the request.
            startRequest(request, activity);
        } catch (RuntimeException ex) {
            Log.e(TAG, "SponsorPay SDK Exception: ", ex);
        }
    }

    /**
     * Connects Tapjoy with no placement, so the callback only records placementName and the
     * connection flag. Exceptions go to Crashlytics and are printed, so callers such as
     * saveProviders carry on.
     */
    private void loadOfferwall(Context context) {
        try {
            connectTapjoy(context, null, false, null);
        } catch (Exception e) {
            logCrashlyticsException(e);
            e.printStackTrace();
        }
    }

    /**
     * Connects to Tapjoy, then preloads the offerwall or loads the given placement.
     */
    public void connectTapjoy(final Context context,
                              final String placementId,
                              final boolean showImmediately,
                              final OverlayData data) {
        // Without a user id no connect is attempted and tapjoyConnected keeps its previous value.
        if (session == null || session.getId() == null) return;
        // The option table holds the logging flag and the user id; entries are added through
        // SpecialsBridge.hashtablePut.
        Hashtable<String, Object> MyParameters = new Hashtable<String, Object>();

        SpecialsBridge.hashtablePut(MyParameters, "TJC_OPTION_ENABLE_LOGGING", debugEnabled);
        setTapjoyDebugEnabled(debugEnabled);
        SpecialsBridge.hashtablePut(MyParameters, "TJC_OPTION_USER_ID", session.getId());

        // The SDK key comes from the Tapjoy entry of freshly loaded settings, falling back to the
        // bundled resource string.
        SettingsResponse settingsResponse = CurrentUser.loadCurrentUser(context).ensureSettings(context);
        String tapjoySecretKey;

        if (settingsResponse != null && settingsResponse.getOfferwallSettings() != null && settingsResponse.getOfferwallSettings().getTapjoy() != null) {
            tapjoySecretKey = settingsResponse.getOfferwallSettings().getTapjoy().getSdkKey();
        } else {
            tapjoySecretKey = context.getString(R.string.tapjoy_offerwall_secret_key);
        }

        connectTapjoySdk(context, tapjoySecretKey, MyParameters, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // The requested placementId is compared with the settings placement. If they are
                // equal, preloadTapjoy loads the offerwall deferred. If they differ and
                // placementId is non-null, loadPlacement runs with showImmediately and data. If
                // placementId is null, only the fields change. Example: with settings placement
                // "ow", a request for "ow" preloads, while a request for "promo" loads "promo".
                tapjoyConnected = true;
                if (CurrentUser.loadCurrentUser(context) != null) {
                    SettingsResponse settingsResponse = CurrentUser.loadCurrentUser(context).ensureSettings(context);
                    if (settingsResponse != null && settingsResponse.getOfferwallSettings() != null && settingsResponse.getOfferwallSettings().getTapjoy() != null) {
                        // Overwritten on every successful connect, even with null.
                        placementName = settingsResponse.getOfferwallSettings().getTapjoy().getPlacement();
                        if (placementName != null && placementName.equals(placementId)) {
                            preloadTapjoy(context);
                        } else if (placementId != null) {
                            loadPlacement(context, placementId, showImmediately, data);
                        }
                    }
                }
            }

            @Override
            public void onConnectFailure() {
                // A failed connect clears the flag, so the next Tapjoy load starts another
                // connect.
                tapjoyConnected = false;
            }
        });
    }

    /**
     * Preloads the Tapjoy offerwall placement if Tapjoy is one of the providers
     */
    private void preloadTapjoy(Context context) {
        // deferContent is set before any load, so content that becomes ready posts a ClickRecord
        // rather than showing. Nothing loads when "TJ" is not among the providers.
        List<String> providers = loadProviders(context);
        deferContent = true;
        if (providers.contains("TJ"))
            loadTapjoyPlacement(context);
    }

    /**
     * Loads the Tapjoy offerwall placement and shows its content once ready.
     */
    private void deactivateTapjoy(Context context) {
        // Clears deferContent so the offerwall shows as soon as its content is ready, or at once
        // if content is already available. showProvider uses this for "TJ", and the next
        // preloadTapjoy or warmup defers again.
        deferContent = false;
        loadTapjoyPlacement(context);
    }

    /**
     * Load a Tapjoy placement
     */
    private void loadTapjoyPlacement(final Context context) {
        if (session == null || session.getId() == null) return;
        // Needs both the flag from the connect listener and the SDK's own connected state.
        // Otherwise a connect is started with the current placementName, and any load happens in
        // its callback.
        if (tapjoyConnected && isTapjoyConnected()) {
            Log.d(TAG, "loading placement");

            // Created once with whatever placementName holds at that moment; a later change of
            // placementName does not recreate it.
            if (offerwallPlacement == null) {
                offerwallPlacement = createTjPlacement(context, placementName, new TJPlacementListener() {
                    @Override
                    public void onRequestSuccess(TJPlacement tjPlacement) {
                        Log.e(TAG, "Got onRequestSuccess for " + getTjPlacementName(tjPlacement));
                    }

                    @Override
                    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                        Log.e(TAG, "unable to get content for " + getTjPlacementName(tjPlacement) + ", error was: " + getTjErrorMessage(tjError));
                        // A failed request posts an EventRecord on the outgoing bus.
                        postToBus(TextMeUp.getOutgoingBus(), new EventRecord());
                    }

                    @Override
                    public void onContentReady(TJPlacement placement) {
                        // deferContent is read when the content arrives, not when it was
                        // requested, so a deactivateTapjoy call in between still leads to showing.
                        if (!deferContent)
                            showTjContent(placement);
                        else
                            postToBus(TextMeUp.getOutgoingBus(), new ClickRecord());
                    }

                    @Override
                    public void onContentShow(TJPlacement placement) {
                        // Showing posts the same ClickRecord that deferred readiness posts.
                        postToBus(TextMeUp.getOutgoingBus(), new ClickRecord());
                    }

                    @Override
                    public void onContentDismiss(TJPlacement placement) {
                    }

                    @Override
                    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                    }

                    @Override
                    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                    }
                });
                // The FillRecord is posted right after each content request, before its outcome is
                // known.
                requestTjContent(offerwallPlacement);
                postToBus(TextMeUp.getOutgoingBus(), new FillRecord());
            } else {
                // For an existing placement, available content is shown unless deferred; deferred
                // available content posts nothing. Without content, a new request is made and a
                // FillRecord posted.
                if (isTjContentAvailable(offerwallPlacement)) {
                    if (!deferContent)
                        showTjContent(offerwallPlacement);
                } else {
                    requestTjContent(offerwallPlacement);
                    postToBus(TextMeUp.getOutgoingBus(), new FillRecord());
                }
            }

        } else {
            // The wish to show is passed to the connect as the opposite of deferContent.
            connectTapjoy(context, placementName, !deferContent, null);
        }
    }

    /**
     * Opens the web offerwall for the given unit
     */
    private void openWebOffers(Activity activity, String offerwallUnit) {
        // The unit fills the placeholder of the uri_offerwall format, and baseUrl is prepended.
        // For example, a format "offers/%s" with unit "u1" would give baseUrl + "offers/u1".
        String strAccess = String.format(activity.getString(R.string.uri_offerwall), offerwallUnit);
        String uri = baseUrl + strAccess;
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The full address travels to WebViewActivity as a string extra under this key.
        putIntentExtra(intent, "com.renrofen.sdk.impl.activity.WebViewActivity.URl", uri);
        startActivitySafe(activity, intent);
    }

    /**
     * Shows an offerwall based on the SDK specific handler via an invocation directly made on
     * the SDK.
     */
    private void showProvider(Activity activity, String providerCode, String offerwallUnit) {
        // Reads the settings field set by initMediation. Without it or its offerwall section,
        // nothing opens and no analytics event is posted.
        if (settings == null || settings.getOfferwallSettings() == null) {
            return;
        }

        String network = providerCode;

        String offerwallType = null;
        // "TM" opens the web offerwall, "TJ" Tapjoy, "IS" ironSource, and "NX" only logs. "SP" and
        // any unknown code go to Fyber.
        switch (providerCode) {
            case "TM": {
                openWebOffers(activity, offerwallUnit);
                network = "textme";
                break;
            }
            case "TJ": {
                // The Tapjoy settings entry is dereferenced directly here.
                offerwallType = settings.getOfferwallSettings().getTapjoy().getSdkKey();
                deactivateTapjoy(activity);
                network = "tapjoy";
                break;
            }
            case "IS": {
                offerwallType = settings.getOfferwallSettings().getIronSource().getAppKey();
                // With no controller yet, showAdapter builds one with forceSplash true; otherwise
                // the existing controller is asked to show now.
                if (activeAdapter == null) {
                    showAdapter(activity, true);
                } else {
                    activeAdapter.showOfferwallNow();
                }
                network = "ironsource";
                break;
            }
            case "NX": {
                offerwallType = settings.getOfferwallSettings().getNativeX().getAppId();
                // This branch opens nothing; only the analytics event below is posted.
                Log.i(TAG, "NativeX discontinued!");
                network = "nativex";
                break;
            }
            case "SP":
            default: {
                // Fyber setup is retried here in case an earlier initFyber returned early.
                if (fyberRequest == null) {
                    initFyber(activity);
                }
                offerwallType = settings.getOfferwallSettings().getFyber().getAppId();
                startFyberOffers(activity);
                network = "fyber";
                break;
            }
        }
        // Example: "IS" with app key "k1" gives the action "ironsource_k1", while "TM" leaves
        // offerwallType null and gives "textme".
        if (offerwallType != null) {
            network = network + "_" + offerwallType;
        }
        // Posted on the ad bus with the single category "credit".
        postToBus(TextMeUp.getAdBus(),
                new AnalyticsEvent2("action.offerwall_1",
                        new ArrayList<String>(Arrays.asList("credit")))
                        .setAction(network));
    }

    /**
     * Show the offer chooser
     */
    public void showOfferChooser(final Activity activity, final String offerwallUnit) {

        // Two or more providers open a list dialog, exactly one opens directly, and none does
        // nothing.
        final List<String> providers = loadProviders(activity);
        // Open alert
        if (providers.size() > 1) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);

            builderSingle.setTitle(activity.getString(R.string.earn_free_credits));
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_selectable_list_item);
            // Rows do not name providers: the first two are fixed strings and each row i from
            // index 2 on is numbered i + 1. Example: four providers give today's offers, even more
            // offers, offers 3 and offers 4.
            arrayAdapter.add(activity.getString(R.string.today_s_offers));
            arrayAdapter.add(activity.getString(R.string.even_more_offers));
            if (providers.size() > 2) {
                for (int i = 2; i < providers.size(); i++) {
                    arrayAdapter.add(String.format(activity.getString(R.string.offers_number), i + 1));
                }
            }

            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The clicked row index picks the provider at the same index in the list as it
                    // stands at click time.
                    String providerCode = loadProviders(activity).get(which);
                    showProvider(activity, providerCode, offerwallUnit);
                }
            });
            builderSingle.show();
        } else if (providers.size() == 1) {
            showProvider(activity, providers.get(0), offerwallUnit);
        }

    }

    /**
     * Opens the first provider code without a dialog, and does nothing for an empty list.
     */
    public void showFirstOffer(Activity activity, String offerwallUnit) {
        List<String> providers = loadProviders(activity);
        if (!BundleUtils.isNullOrEmpty(providers)) {
            String providerCode = providers.get(0);
            showProvider(activity, providerCode, offerwallUnit);
        }
    }

    /**
     * Show video ad
     *
     * @return true if the video ad plays
     */
    public boolean showVideoAd(Activity activity, ViewGroup viewGroup, String offerwallUnit) {

        // The delivery mode is read once, before deciding.
        boolean firstServedMode = isFirstComeFirstServed();

        // Playing is attempted only in first-come-first-served mode or when no adapter has a
        // request in flight. Otherwise a please-wait toast shows and false is returned.
        if (firstServedMode || noProviderHasVideo()) {

            // Iterate mediators
            boolean playing = false;
            // Adapters are tried in sorted order until one starts. Example: with A, B and C where
            // only B can play, A fails, B plays and reports its credit, and C is never asked.
            for (int i = 0; !playing && i < getMediators().size(); i++) {
                AdNetworkAdapter adapter = getMediators().get(i);
                // The network name of each attempted adapter is logged to Crashlytics.
                logCrashlytics(Log.DEBUG, TAG, adapter.getNetworkName());
                playing = adapter.playVideo(activity);

                // Only callback once to display credits in the UI
                if (playing) {
                    adapter.reportVideoCredit();
                }
            }

            // If no video is available, show the dialog
            if (!playing) {
                // The no-video mode comes from freshly loaded settings; with no settings it is
                // "legacy".
                SettingsResponse settingsResponse = CurrentUser.loadCurrentUser(activity).ensureSettings(activity);
                String mode = settingsResponse != null ? settingsResponse.getNoVideoMode() : "legacy";
                // "no_later_button" shows the dialog without a later button, "auto" opens the
                // chooser with a toast, and "legacy" or any other value shows the full dialog.
                switch (mode) {
                    case "no_later_button":
                        showNoVideoDialogNoLater(activity, offerwallUnit);
                        break;
                    case "auto":
                        showNoMoreVideoToast(activity, offerwallUnit);
                        break;
                    case "legacy":
                    default:
                        showNoVideoDialog(activity, offerwallUnit);
                        break;
                }
            }

            return playing;
        } else {
            Log.d(TAG, "Please wait while videos are loading");
            // The message comes from a string resource in Tapjoy's R class.
            Toast.makeText(activity, com.tapjoy.android.R.string.please_wait, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Shows the default no ad available dialog
     */
    private void showNoVideoDialog(final Activity activity, final String offerwallUnit) {
        // The positive button dismisses the dialog and opens the offer chooser; the negative
        // button reruns onResume, then dismisses.
        final AlertDialog alert;
        final Resources resources = activity.getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        alert = builder.create();
        alert.setTitle(resources.getString(R.string.ooops));
        alert.setMessage(resources.getString(R.string.no_more_video));
        alert.setButton(AlertDialog.BUTTON_POSITIVE,
                resources.getString(R.string.earn_free_credits),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showOfferChooser(activity, offerwallUnit);
                    }
                });

        alert.setButton(AlertDialog.BUTTON_NEGATIVE,
                resources.getString(R.string.later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onResume repeats the full resume work: the ironSource attempt, the
                        // KeyHolder post, adapter resume, the precache restart and the Tapjoy
                        // preload.
                        onResume(activity);
                        dialog.dismiss();
                    }
                });

        alert.show();
    }

    /**
     * Shows the no ad available dialog without the later button
     */
    private void showNoVideoDialogNoLater(final Activity activity, final String offerwallUnit) {
        // Same as showNoVideoDialog but with only the button that leads to the offer chooser.
        final AlertDialog alert;
        final Resources resources = activity.getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        alert = builder.create();
        alert.setTitle(resources.getString(R.string.ooops));
        alert.setMessage(resources.getString(R.string.no_more_video));
        alert.setButton(AlertDialog.BUTTON_POSITIVE,
                resources.getString(R.string.earn_free_credits),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showOfferChooser(activity, offerwallUnit);
                    }
                });
        alert.show();
    }

    /**
     * Shows the offer chooser with a toast telling that no video is available
     */
    private void showNoMoreVideoToast(final Activity activity, final String offerwallUnit) {
        // Show offer chooser
        showOfferChooser(activity, offerwallUnit);
        // Show toast of no video available
        Toast.makeText(activity, activity.getString(R.string.no_more_video_short), Toast.LENGTH_LONG).show();
        // Resume work runs right after the chooser and toast are shown, not when the chooser
        // closes.
        onResume(activity);
    }

    /**
     * Build all monetization SDKs and cache data
     */
    public void buildMediators(Context context, MediationConfig request, boolean debug) {
        // Stored even when null, so isConfigChanged compares against exactly what was built.
        currentConfig = request;

        // Cleared first, so a null request leaves no adapters and showVideoAd finds nothing to
        // play.
        mediators.clear();

        if (request != null) {
            SpotConfig spot = request.getSpot();
            if (spot != null) {
                // Each config section that is present adds one adapter. Adapters receive
                // this.session as it is now, so the session must be set before this call.
                FyberAdapter fyber = new FyberAdapter(context, this.session, debug, spot);
                mediators.add(fyber);
            }

            PublisherCredentials samba = request.getPublisher();
            if (samba != null) {
                SambaProvider p = new SambaProvider(context, this.session, samba);
                mediators.add(p);
            }

            VideoConfig tapjoy = request.getVideo();
            if (tapjoy != null) {
                TapjoyAdapter adapter = new TapjoyAdapter(context, this.session, tapjoy);
                mediators.add(adapter);
            }

            AppCredentials facebook = request.getFacebook();
            if (facebook != null) {
                FacebookRewardedAdapter fb = new FacebookRewardedAdapter(context, this.session, debug, facebook);
                mediators.add(fb);
            }

            AdUnitConfig mopub = request.getMopub();
            if (mopub != null) {
                MoPubRewardedAdapter mp = new MoPubRewardedAdapter(context, this.session, debug, mopub);
                mediators.add(mp);
            }

            InterstitialConfig ironSource = request.getIronSource();
            if (ironSource != null) {
                RewardedVideoAdapter ir = new RewardedVideoAdapter(this.session, ironSource);
                mediators.add(ir);
            }

            PlacementConfig amazon = request.getAmazon();
            if (amazon != null) {
                EvriRiaInterstitialAdapter amazonAdapter = new EvriRiaInterstitialAdapter(this.session, amazon);
                mediators.add(amazonAdapter);
            }

            ApiTokenConfig hyprConfig = request.getHyprMx();
            if (hyprConfig != null) {
                HyprMediateRewardedAdapter amazonAdapter = new HyprMediateRewardedAdapter(this.session, hyprConfig);
                mediators.add(amazonAdapter);
            }

            // Sorting uses AdNetworkAdapter's natural ordering, which fixes the playback priority
            // in showVideoAd. It runs only when a request was given.
            Collections.sort(mediators);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    protected void finalize() throws Throwable {
        // Removes this object from the outgoing bus when the garbage collector finalizes it.
        unregisterFromBus(TextMeUp.getOutgoingBus(), this);
        super.finalize();
    }

    /**
     * Same as requestPlacement with no overlay data.
     */
    public void showPlacement(Context context, String placement, boolean shouldOpen) {
        requestPlacement(context, placement, shouldOpen, null);
    }

    /**
     * When connected, the placement loads now. Otherwise a connect is started, and its callback
     * loads the placement unless it equals the settings offerwall placement, which goes through
     * preloadTapjoy instead.
     */
    public void requestPlacement(Context context, String placement, boolean shouldOpen, OverlayData data) {
        if (tapjoyConnected && isTapjoyConnected()) {
            loadPlacement(context, placement, shouldOpen, data);
        } else {
            connectTapjoy(context, placement, shouldOpen, data);
        }
    }

    private void loadPlacement(final Context context,
                               final String placement,
                               final boolean showImmediately,
                               final OverlayData data) {
        // One TJPlacement per name is cached; the first call creates it, requests content and
        // caches it. If createTjPlacement returns null because Tapjoy is disabled, the map holds
        // null and the next call tries creation again.
        if (placements.get(placement) == null) {
            TJPlacement placementLoaded = createTjPlacement(context, placement, new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    Log.e(TAG, "Got onRequestSuccess for " + getTjPlacementName(tjPlacement));
                }

                @Override
                public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                    Log.e(TAG, "unable to get content for " + getTjPlacementName(tjPlacement) + ", error was: " + getTjErrorMessage(tjError));
                    // A failed request posts a StringValue with the placement name on the event
                    // bus.
                    postToBus(TextMeUp.getEventBus(), new StringValue(getTjPlacementName(tjPlacement)));
                }

                @Override
                public void onContentReady(TJPlacement placement) {
                    Log.d(TAG, "Content is ready " + getTjPlacementName(placement));
                    // Readiness posts a StringHolder first. showImmediately takes priority over
                    // overlay data, and with neither nothing is shown.
                    postToBus(TextMeUp.getEventBus(), new StringHolder(getTjPlacementName(placement)));
                    if (showImmediately) {
                        showTjContent(placement);
                    } else if (data != null) {
                        TextMeUp.getOverlayManager().showOverlay(context, data);
                    }
                }

                @Override
                public void onContentShow(TJPlacement placement) {
                }

                @Override
                public void onContentDismiss(TJPlacement placement) {
                }

                @Override
                public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                }

                @Override
                public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                }
            });
            requestTjContent(placementLoaded);
            placements.put(placement, placementLoaded);
        } else {
            // For a cached placement with ready or available content, it is shown or the overlay
            // opened now, and a StringHolder is posted even when neither happens. Otherwise
            // content is requested again.
            if (isTjContentReady(placements.get(placement)) || isTjContentAvailable(placements.get(placement))) {
                if (showImmediately) {
                    showTjContent(placements.get(placement));
                } else if (data != null) {
                    TextMeUp.getOverlayManager().showOverlay(context, data);
                }
                postToBus(TextMeUp.getEventBus(), new StringHolder(placement));
            } else {
                // Content is not available in this branch, so the request is always made.
                if (!isTjContentAvailable(placements.get(placement))) {
                    requestTjContent(placements.get(placement));
                }
            }
        }
    }

    /**
     * Returns the cached placement for that name, or null if loadPlacement never created one.
     */
    public TJPlacement getPlacement(String placement) {
        if (placements != null)
            return placements.get(placement);
        return null;
    }

    /**
     * Example: a stored null and a new config give true, two nulls give false, and two non-null
     * configs defer to MediationConfig.equals.
     */
    public boolean isConfigChanged(MediationConfig request) {
        if (currentConfig == null && request != null) {
            return true;
        } else if (currentConfig != null && request == null) {

            return true;
        } else if (currentConfig == null && request == null) {
            return false;
        } else {
            return !currentConfig.equals(request);

        }
    }

    /**
     * register with SafeDK
     */
    private static void registerToBus(Bus instance, Object subscriber) {
        // Logs the call, then returns without registering when Otto is disabled in DexBridge, in
        // which case no subscriber method here ever runs. Otherwise register is timed by
        // StartTimeStats, with the same descriptor string used for logging, start and stop.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        instance.register(subscriber);
        stats.stopMeasure("Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
    }

    /**
     * startActivityForResult with SafeDK
     */
    private static void startActivityForResultSafe(Activity instance, Intent intent, int requestCode) {
        // No DexBridge check or timing; a null intent is skipped.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        instance.startActivityForResult(intent, requestCode);
    }

    /**
     * getDescription of a Fyber request error with SafeDK
     */
    private static String getRequestErrorDescription(f instance) {
        // With Fyber disabled it returns the placeholder from generateEmptyObject instead of the
        // description.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/f;->getDescription()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/f/f;->getDescription()Ljava/lang/String;");
        String description = instance.getDescription();
        stats.stopMeasure("Lcom/fyber/f/f;->getDescription()Ljava/lang/String;");
        return description;
    }

    /**
     * getName of a TJPlacement with SafeDK
     */
    private static String getTjPlacementName(TJPlacement instance) {
        // Same pattern for Tapjoy: the disabled case returns a placeholder string instead of the
        // placement name.
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->getName()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->getName()Ljava/lang/String;");
        String name = instance.getName();
        stats.stopMeasure("Lcom/tapjoy/TJPlacement;->getName()Ljava/lang/String;");
        return name;
    }

    /**
     * message field of a TJError with SafeDK
     */
    private static String getTjErrorMessage(TJError instance) {
        // The message is read as a public field rather than through a method, timed like the
        // calls.
        Logger.d("TapJoy|SafeDK: Field> Lcom/tapjoy/TJError;->message:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJError;->message:Ljava/lang/String;");
        String message = instance.message;
        stats.stopMeasure("Lcom/tapjoy/TJError;->message:Ljava/lang/String;");
        return message;
    }

    /**
     * startActivity with SafeDK
     */

    public static void startActivitySafe(Activity instance, Intent intent) {
        // Only skips a null intent; no DexBridge check or timing.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        instance.startActivity(intent);

    }

    /**
     * logException with SafeDK
     */

    public static void logCrashlyticsException(Throwable throwable) {
        // With Crashlytics disabled the throwable is dropped without being reported.
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    /**
     * log with SafeDK
     */

    public static void logCrashlytics(int priority, String tag, String msg) {
        // With Crashlytics disabled the message is dropped.
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        Crashlytics.log(priority, tag, msg);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * putExtra with SafeDK
     */

    public static Intent putIntentExtra(Intent instance, String name, String value) {
        // A null intent yields the placeholder from generateEmptyObject; otherwise putExtra's own
        // return value is passed back.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (instance == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return instance.putExtra(name, value);

    }

    /**
     * init with SafeDK
     */

    public static void initMoPubRewardedVideoManager(Activity activity, MediationSettings[] mediationSettings) {
        // With MoPub disabled, init is skipped entirely.
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubRewardedVideoManager;->init(Landroid/app/Activity;[Lcom/mopub/common/MediationSettings;)V");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub", "Lcom/mopub/mobileads/MoPubRewardedVideoManager;->init(Landroid/app/Activity;[Lcom/mopub/common/MediationSettings;)V");
        MoPubRewardedVideoManager.init(activity, mediationSettings);
        stats.stopMeasure("Lcom/mopub/mobileads/MoPubRewardedVideoManager;->init(Landroid/app/Activity;[Lcom/mopub/common/MediationSettings;)V");
    }

    /**
     * Create a TJPlacement
     */

    public static TJPlacement createTjPlacement(Context context, String placement, TJPlacementListener listener) {
        // Returns null when Tapjoy is disabled. Callers store that null, in offerwallPlacement or
        // the placements map, and try creation again on the next load.
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/tapjoy/TJPlacementListener;)V");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/tapjoy/TJPlacementListener;)V");
        TJPlacement tjPlacement = new TJPlacement(context, placement, listener);
        stats.stopMeasure("Lcom/tapjoy/TJPlacement;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/tapjoy/TJPlacementListener;)V");
        return tjPlacement;
    }

    /**
     * isContentAvailable with SafeDK
     */

    public static boolean isTjContentAvailable(TJPlacement instance) {
        // Returns false when disabled, which sends callers down the request path; requestTjContent
        // then returns without acting.
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->isContentAvailable()Z");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->isContentAvailable()Z");
        boolean isContentAvailableResult = instance.isContentAvailable();

        stats.stopMeasure("Lcom/tapjoy/TJPlacement;->isContentAvailable()Z");

        return isContentAvailableResult;
    }

    /**
     * isContentReady with SafeDK
     */

    public static boolean isTjContentReady(TJPlacement instance) {
        // Returns false when disabled, like isTjContentAvailable.
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->isContentReady()Z");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->isContentReady()Z");
        boolean isContentReadyResult = instance.isContentReady();
        stats.stopMeasure("Lcom/tapjoy/TJPlacement;->isContentReady()Z");
        return isContentReadyResult;
    }

    /**
     * requestContent with SafeDK
     */

    public static void requestTjContent(TJPlacement instance) {
        // Does nothing when disabled, so the FillRecord posted after it still goes out.
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->requestContent()V");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->requestContent()V");
        instance.requestContent();
        stats.stopMeasure("Lcom/tapjoy/TJPlacement;->requestContent()V");
    }

    /**
     * showContent with SafeDK
     */

    public static void showTjContent(TJPlacement instance) {
        // Does nothing when disabled.
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->showContent()V");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->showContent()V");
        instance.showContent();
        stats.stopMeasure("Lcom/tapjoy/TJPlacement;->showContent()V");
    }

    /**
     * connect with SafeDK
     */

    public static boolean connectTapjoySdk(Context context, String secretKey, Hashtable flags, TJConnectListener connectListener) {
        // Returns false when disabled without calling the listener, so tapjoyConnected keeps its
        // value.
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/Tapjoy;->connect(Landroid/content/Context;Ljava/lang/String;Ljava/util/Hashtable;Lcom/tapjoy/TJConnectListener;)Z");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/Tapjoy;->connect(Landroid/content/Context;Ljava/lang/String;Ljava/util/Hashtable;Lcom/tapjoy/TJConnectListener;)Z");
        boolean connectResult = Tapjoy.connect(context, secretKey, flags, connectListener);

        stats.stopMeasure("Lcom/tapjoy/Tapjoy;->connect(Landroid/content/Context;Ljava/lang/String;Ljava/util/Hashtable;Lcom/tapjoy/TJConnectListener;)Z");

        return connectResult;
    }

    /**
     * isConnected with SafeDK
     */

    public static boolean isTapjoyConnected() {
        // Returns false when disabled, so loadTapjoyPlacement and requestPlacement keep going to
        // connectTapjoy.
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/Tapjoy;->isConnected()Z");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/Tapjoy;->isConnected()Z");
        boolean isConnectedResult = Tapjoy.isConnected();

        stats.stopMeasure("Lcom/tapjoy/Tapjoy;->isConnected()Z");

        return isConnectedResult;
    }

    /**
     * setDebugEnabled with SafeDK
     */

    public static void setTapjoyDebugEnabled(boolean flag) {
        // Skipped when Tapjoy is disabled.
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/Tapjoy;->setDebugEnabled(Z)V");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/Tapjoy;->setDebugEnabled(Z)V");
        Tapjoy.setDebugEnabled(flag);
        stats.stopMeasure("Lcom/tapjoy/Tapjoy;->setDebugEnabled(Z)V");
    }

    /**
     * Fyber settings option a(boolean) with SafeDK
     */

    public static com.fyber.a_2.a_3 applyRequestOptionA(com.fyber.a_2.a_3 instance, boolean always) {
        // All the Fyber wrappers check the same key first and return null before touching their
        // argument, so a chain of them passes null along without dereferencing it.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/a$a;->a(Z)Lcom/fyber/a$a;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/a$a;->a(Z)Lcom/fyber/a$a;");
        com.fyber.a_2.a_3 settingsResult = instance.a(always);

        stats.stopMeasure("Lcom/fyber/a$a;->a(Z)Lcom/fyber/a$a;");

        return settingsResult;
    }

    /**
     * Fyber settings option b(boolean) with SafeDK
     */

    public static com.fyber.a_2.a_3 applyRequestOptionB(com.fyber.a_2.a_3 instance, boolean skip) {
        // Same guard and timing as applyRequestOptionA, calling b instead.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/a$a;->b(Z)Lcom/fyber/a$a;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/a$a;->b(Z)Lcom/fyber/a$a;");
        com.fyber.a_2.a_3 settingsResult = instance.b(skip);

        stats.stopMeasure("Lcom/fyber/a$a;->b(Z)Lcom/fyber/a$a;");

        return settingsResult;
    }

    /**
     * Sets the Fyber user id with SafeDK
     */

    public static com.fyber.a_2 setFyberUserId(com.fyber.a_2 instance, String userId) {
        // Returns null when Fyber is disabled; otherwise returns what a(userId) returns, which
        // initFyber feeds to setFyberToken.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/a;->a(Ljava/lang/String;)Lcom/fyber/a;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/a;->a(Ljava/lang/String;)Lcom/fyber/a;");
        com.fyber.a_2 fyberResult = instance.a(userId);

        stats.stopMeasure("Lcom/fyber/a;->a(Ljava/lang/String;)Lcom/fyber/a;");

        return fyberResult;
    }

    /**
     * Creates the Fyber builder for an app id with SafeDK
     */

    public static com.fyber.a_2 createFyberRequest(String id, Activity activity) {
        // Static entry point of the Fyber chain in initFyber; null when Fyber is disabled.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/a;->a(Ljava/lang/String;Landroid/app/Activity;)Lcom/fyber/a;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/a;->a(Ljava/lang/String;Landroid/app/Activity;)Lcom/fyber/a;");
        com.fyber.a_2 fyberResult = com.fyber.a_2.a(id, activity);

        stats.stopMeasure("Lcom/fyber/a;->a(Ljava/lang/String;Landroid/app/Activity;)Lcom/fyber/a;");

        return fyberResult;
    }

    /**
     * Fyber logging switch with SafeDK
     */

    public static boolean setDebugLogging(boolean enabled) {
        // Returns false when disabled; initFyber ignores the result.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/utils/a;->a(Z)Z");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/utils/a;->a(Z)Z");
        boolean setDebugLoggingResult = com.fyber.utils.a_2.a(enabled);

        stats.stopMeasure("Lcom/fyber/utils/a;->a(Z)Z");

        return setDebugLoggingResult;
    }

    /**
     * Restarts the Fyber cache with SafeDK
     */

    public static void restartPrecache(Context context) {
        // Called from onResume when the device is not on mobile data.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/cache/a;->b(Landroid/content/Context;)V");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/cache/a;->b(Landroid/content/Context;)V");
        com.fyber.cache.a_2.b(context);
        stats.stopMeasure("Lcom/fyber/cache/a;->b(Landroid/content/Context;)V");
    }

    /**
     * Builds the Fyber settings with SafeDK
     */

    public static com.fyber.a_2.a_3 buildFyberRequest(com.fyber.a_2 instance) {
        // Its result becomes fyberRequest in initFyber, so a disabled Fyber leaves that field
        // null.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/a;->b()Lcom/fyber/a$a;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/a;->b()Lcom/fyber/a$a;");
        com.fyber.a_2.a_3 settingsResult = instance.b();

        stats.stopMeasure("Lcom/fyber/a;->b()Lcom/fyber/a$a;");

        return settingsResult;
    }

    /**
     * Sets the Fyber security token with SafeDK
     */

    public static com.fyber.a_2 setFyberToken(com.fyber.a_2 instance, String token) {
        // Receives the token chosen in initFyber, either from settings or from resources.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/a;->b(Ljava/lang/String;)Lcom/fyber/a;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/a;->b(Ljava/lang/String;)Lcom/fyber/a;");
        com.fyber.a_2 fyberResult = instance.b(token);

        stats.stopMeasure("Lcom/fyber/a;->b(Ljava/lang/String;)Lcom/fyber/a;");

        return fyberResult;
    }

    /**
     * Pauses the Fyber cache with SafeDK
     */

    public static void pauseCache(Context context) {
        // Called from initFyber on mobile data, before the setup chain.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/cache/a;->d(Landroid/content/Context;)V");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/cache/a;->d(Landroid/content/Context;)V");
        com.fyber.cache.a_2.d(context);
        stats.stopMeasure("Lcom/fyber/cache/a;->d(Landroid/content/Context;)V");
    }

    /**
     * unregister with SafeDK
     */

    public static void unregisterFromBus(Bus instance, Object subscription) {
        // Skipped when Otto is disabled; used by finalize.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        instance.unregister(subscription);
        stats.stopMeasure("Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
    }

    /**
     * post with SafeDK
     */

    public static void postToBus(Bus instance, Object event) {
        // When Otto is disabled, every post in this class is dropped, including the OutcomeRecord
        // that signals video readiness.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        instance.post(event);
        stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Fyber requester a(String) with SafeDK
     */

    public static Object setRequestParam(d instance, String pvalue) {
        // Returns a placeholder object when Fyber is disabled; startFyberOffers ignores the
        // result.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/d;->a(Ljava/lang/String;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (Object) DexBridge.generateEmptyObject("Ljava/lang/Object;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/f/d;->a(Ljava/lang/String;)Ljava/lang/Object;");
        Object objectResult = instance.a(pvalue);

        stats.stopMeasure("Lcom/fyber/f/d;->a(Ljava/lang/String;)Ljava/lang/Object;");

        return objectResult;
    }

    /**
     * Fyber requester a(boolean) with SafeDK
     */

    public static d setRequestFlag(d instance, boolean shouldNotify) {
        // Receives false from startFyberOffers; the disabled case returns a placeholder from
        // generateEmptyObject.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/d;->a(Z)Lcom/fyber/f/d;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (d) DexBridge.generateEmptyObject("Lcom/fyber/f/d;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/f/d;->a(Z)Lcom/fyber/f/d;");
        d instanceResult = instance.a(shouldNotify);

        stats.stopMeasure("Lcom/fyber/f/d;->a(Z)Lcom/fyber/f/d;");

        return instanceResult;
    }

    /**
     * Creates the Fyber offers requester with SafeDK
     */

    public static d createOffersRequest(e request) {
        // Wraps the callback object into the value startFyberOffers starts; the disabled case
        // returns a placeholder.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/d;->a(Lcom/fyber/f/e;)Lcom/fyber/f/d;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (d) DexBridge.generateEmptyObject("Lcom/fyber/f/d;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/f/d;->a(Lcom/fyber/f/e;)Lcom/fyber/f/d;");
        d instance = d.a(request);

        stats.stopMeasure("Lcom/fyber/f/d;->a(Lcom/fyber/f/e;)Lcom/fyber/f/d;");

        return instance;
    }

    /**
     * Starts the Fyber request with SafeDK
     */

    public static void startRequest(d instance, Context context) {
        // Does nothing when Fyber is disabled, so none of the request's callbacks run.
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/d;->a(Landroid/content/Context;)V");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/f/d;->a(Landroid/content/Context;)V");
        instance.a(context);
        stats.stopMeasure("Lcom/fyber/f/d;->a(Landroid/content/Context;)V");
    }

    /**
     * Pauses ironSource for the activity with SafeDK
     */

    public static void pauseIronSource(Activity activity) {
        // Gated on the "com.supersonicads" key while calling the ironSource class l.
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/l;->b(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/l;->b(Landroid/app/Activity;)V");
        l.b(activity);
        stats.stopMeasure("Lcom/ironsource/mediationsdk/l;->b(Landroid/app/Activity;)V");
    }
}
