/*
 * Starts the app's third-party SDKs and feeds them activity lifecycle events. At startup, initSdks
 * sets up Crashlytics first, then the other SDKs. Later, once user settings are available,
 * initAnalytics configures Amplitude from the user's tracking options. Activity hooks forward
 * create, start, resume and pause events to MoPub, Batch, Tapjoy and the session helpers. Most
 * steps read the CurrentUser singleton and quietly skip their work when it, or its settings, is
 * null. The static mopubInitializing flag is shared between initMoPub, its completion listener and
 * a delayed reset task, so an in-flight MoPub start is not repeated.
 */
package com.renrofen.textme3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evriria.sdk.EvriRiaSdk;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.batch.android.Batch;
import com.batch.android.BatchActivityLifecycleHelper;
import com.batch.android.Config;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.ironsource.mediationsdk.l;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.PersonalInfoManager;
import com.safedk.android.internal.special.SpecialsBridge;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.AdSlotsConfig;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.api.core.task.ParamRequest;
import com.renrofen.textme.ads.busevent.MoPubSDKInitializedEvent;
import com.renrofen.textme3.devicescape.DeviceScapeSession;
import com.renrofen.textme3.session.CurrentUser;

import com.tapjoy.Tapjoy;

import io.fabric.sdk.android.Fabric;
import io.fenrario.nodlesdk.Fenrario;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySdkInitializer {

    /**
     * Set just before MoPub.initializeSdk and cleared either by the completion listener or by a
     * 10-second timer. While it is true, later initMoPub calls skip starting MoPub.
     */
    private static boolean mopubInitializing = false;
    /**
     * Tag for the Fenrario and MoPub debug log lines.
     */
    private static final String logTag = "com.renrofen.textme3.g";

    /**
     * Crashlytics goes first so Fabric is set up before the other SDKs start; startFenrario later
     * reports its failures through Crashlytics.
     */
    static void initSdks(Application application) {

        // Init all services first.
        initCrashlytics(application);
        initFacebook(application);
        initAppsFlyer(application);
        initFlurry(application);
        // Batch registers its lifecycle helper here, so it only receives activity transitions that
        // happen after this call.
        initBatch(application);
        initSecondaryAnalytics(application);

    }

    /**
     * Late start, once the user's settings are in: the analytics that follow the user's tracking
     * options.
     */
    public static void initialize(Application application) {
        initAnalytics(application);
    }

    /**
     * Late start from the main screen, once a user is signed in.
     */
    public void initialize(Activity activity, SharedPreferences preferences) {
        // Unlike the other entry points, this is an instance method; it runs the per-activity
        // create hooks before re-reading the tracking options.
        onActivityCreated(activity);
        initAnalytics(activity.getApplication());
    }

    /**
     * Runs on each activity creation and refreshes the AppsFlyer customer id, so a user who signs
     * in after startup still gets tagged.
     */
    public static void onActivityCreated(Activity activity) {
        MoPub.onCreate(activity);
        EvriRiaSdk.init(activity, activity.getString(R.string.evriria_app_id));
        updateAppsFlyerUser();
    }

    /**
     * Fenrario starts only when the user's settings enable it and the API level is 17 or higher.
     */
    private static void startFenrario(Context context) {

        // getCurrentUser() is called again at each check rather than cached; any null link ends
        // the method without logging.
        if (CurrentUser.getCurrentUser() != null) {
            if (CurrentUser.getCurrentUser().getSettingsFromApp() != null && CurrentUser.getCurrentUser().getSettingsFromApp().isFenrarioEnabled()) {
                if (Build.VERSION.SDK_INT >= 17) {
                    Log.d(logTag, "Starting fenrario");
                    try {
                        // The created instance is not stored; any exception thrown while
                        // constructing it is sent to Crashlytics instead of breaking the activity
                        // start.
                        new Fenrario(context, "YOUR_FENRARIO_PUBLIC_KEY");
                    } catch (Exception e) {

                        Crashlytics.logException(e);
                    }
                }
            }
        }

    }

    public static void initAnalytics(Application application) {

        // Without a user, settings or tracking options list, these defaults hold: analytics opted
        // out and session events on.
        boolean optOut = true;
        boolean sessionEvents = true;

        CurrentUser currentUser = CurrentUser.getCurrentUser();

        if (currentUser != null && CurrentUser.getCurrentUser().getSettingsFromApp() != null && CurrentUser.getCurrentUser().getSettingsFromApp().getTrackingOptions() != null) {
            // Opted out when no tracking option is set
            optOut = CurrentUser.getCurrentUser().getSettingsFromApp().getTrackingOptions().size() == 0;
            // For example, an empty list gives optOut true and sessionEvents false;
            // ["tracking_session_events"] gives optOut false and sessionEvents true; ["other"]
            // gives optOut false and sessionEvents false.
            sessionEvents = CurrentUser.getCurrentUser().getSettingsFromApp().getTrackingOptions().contains("tracking_session_events");

        }

        initAmplitude(application, optOut, sessionEvents);

    }

    private static void initSecondaryAnalytics(Application application) {
        AppHelpers.initialize(application.getApplicationContext());
    }

    /**
     * The user is loaded from storage here, after initAnalytics has already read the tracking
     * options, so this load does not change the flags passed into this call.
     */
    public static void initAmplitude(Application application, boolean optOut, boolean sessionEvents) {

        // Load current user
        CurrentUser.loadCurrentUser(application.getApplicationContext());

        // Initialize Amplitude
        com.amplitude.api.Amplitude
                .getInstance()
                .initialize(application, application.getString(R.string.amplitude_api_key))
                .enableForegroundTracking(application);
        // Opt-out is applied right after initialize and before any user properties are sent.
        com.amplitude.api.Amplitude
                .getInstance()
                .setOptOut(optOut);


        // The only property sent is location_enabled, which is true only when coarse location
        // permission is granted.
        if (!optOut) {
            // Send default properties if not opted out
            JSONObject superProperties = new JSONObject();

            try {
                superProperties.put("location_enabled", ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                com.amplitude.api.Amplitude
                        .getInstance()
                        .setUserProperties(superProperties);

            } catch (JSONException e) {
                // A JSONException from put and any other exception from the permission check or
                // Amplitude are only printed, so analytics setup goes on.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Session-event tracking is set on every call, whether or not the user opted out.
        com.amplitude.api.Amplitude
                .getInstance()
                .trackSessionEvents(sessionEvents);

    }

    private static void initBatch(Application application) {

        Batch.setConfig(new Config(application.getString(R.string.batch_app_id_prod)));
        BatchActivityLifecycleHelper helper = new BatchActivityLifecycleHelper();

        if (helper != null) {
            // The helper must be registered with the Application so Batch sees activity
            // transitions without each activity calling it.
            application.registerActivityLifecycleCallbacks(helper);
        }

        Batch.Push.setSmallIconResourceId(R.drawable.ic_stat_ic_notif);

    }

    private static void initFlurry(Application application) {
        // Logging
        FlurryAgent.setLogEnabled(false);
        // Configure the Flurry SDK
        FlurryAgent.init(application, application.getString(R.string.flurry_sdk_key));
    }

    private static void initAppsFlyer(Application application) {

        // The listener only logs attribution keys and values at debug level; nothing is stored or
        // passed on.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("AppsFlyer_4.8.19", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.19", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("AppsFlyer_4.8.19", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.19", "error onAttributionFailure : " + errorMessage);
            }
        };


        // init must come before startTracking because tracking uses the key and listener
        // registered here.
        AppsFlyerLib.getInstance().init(application.getString(R.string.appsflyer_key), conversionDataListener, application);
        AppsFlyerLib.getInstance().startTracking(application);

        // Tags the tracking session only if a user is already loaded; otherwise onActivityCreated
        // sets the id later.
        updateAppsFlyerUser();

        // Uninstall tracking with the push sender id
        String projectNumber = "YOUR_GCM_SENDER_ID";
        // Uninstall tracking is keyed to the push sender id.
        AppsFlyerLib.getInstance().enableUninstallTracking(projectNumber);
        // Enable or disable debug
        AppsFlyerLib.getInstance().setDebugLog(false);
    }

    /**
     * Does nothing when no user is loaded; called from both initAppsFlyer and onActivityCreated.
     */
    private static void updateAppsFlyerUser() {
        if (CurrentUser.getCurrentUser() != null) {
            AppsFlyerLib.getInstance().setCustomerUserId(CurrentUser.getCurrentUser().getIdString());
        }
    }


    private static void initFacebook(Application application) {
        FacebookSdk.sdkInitialize(application.getApplicationContext());
        AppEventsLogger.activateApp(application);
    }

    private static void initCrashlytics(Application application) {

        // disabled(false) keeps crash reporting active for this kit.
        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();

        String trackingId = getAppIdentifier(application);

        // The builder and Crashlytics kit pass through SpecialsBridge.fabricBuilderKits; its
        // result is built with the custom app identifier and handed to Fabric.with.
        Fabric.with(SpecialsBridge.fabricBuilderKits(
                new Fabric.Builder(application), crashlytics).debuggable(false)
                .appIdentifier(trackingId)
                .build());
    }

    /**
     * For example, a bundle_id of "com.example.kindle" is returned as is; any bundle_id not ending
     * in "kindle" falls back to the package name.
     */
    private static String getAppIdentifier(Application application) {
        String trackingId;// Overriding bundle id for kindle version

        if (application.getString(R.string.bundle_id).endsWith("kindle")) {

            trackingId = application.getString(R.string.bundle_id);

        } else {

            trackingId = application.getPackageName();

        }
        return trackingId;
    }

    /**
     * DeviceScape sessions are started here and in onActivityStarted, so one start-and-resume
     * sequence calls startSession twice.
     */
    public static void onActivityResumed(Activity context) {

        MoPub.onResume(context);
        DeviceScapeSession.getInstance().startSession(context);
        l.a(context);


    }

    /**
     * Takes an AppCompatActivity, unlike onActivityResumed, and pairs its MoPub.onPause and l.b
     * calls with the resume hook.
     */
    public static void onActivityPaused(AppCompatActivity context) {

        MoPub.onPause(context);
        l.b(context);

    }

    public static void onActivityStarted(Activity activity) {
        Tapjoy.onActivityStart(activity);
        // Debug output is switched off again after every onActivityStart.
        Tapjoy.setDebugEnabled(false);

        // MoPub start is attempted on every activity start; the SDK's own initialized check and
        // mopubInitializing stop repeat starts.
        initMoPub(activity);

        Batch.onStart(activity);

        // Loads the user from storage, not the in-memory singleton, so the Batch identifier
        // reflects the stored user.
        CurrentUser currentUser = CurrentUser.loadCurrentUser(activity);
        if (currentUser != null) {
            // The Batch user identifier is rewritten with the user id on each start.
            Batch.User.editor().setIdentifier(currentUser.getIdString()).save();

            SettingsResponse settingsFromApp = currentUser.getSettingsFromApp();
            if (settingsFromApp != null && settingsFromApp.getAdsSettings() != null) {
                AdSlotsConfig adSlotsConfig = settingsFromApp.getAdsSettings().getAdSlotsConfig();
                // Runs only when both the ads settings and their slot config are present; a
                // missing link skips it without error.
                if (settingsFromApp.getAdsSettings().getAdSlotsConfig() != null) {
                    com.amazon.device.ads.b.a(adSlotsConfig.getAppId(), activity);
                    com.amazon.device.ads.b.a(false);
                }
            }
        }

        DeviceScapeSession.getInstance().startSession(activity);
        // Fenrario is started last, after the user load above; its own settings and API-level
        // checks still apply.
        startFenrario(activity);

    }

    public static void initMoPub(final Activity activity) {

        // When there is no current user, or the user is enabled for the app, only a "no_init"
        // report is sent and MoPub is not started here.
        if (CurrentUser.getCurrentUser() == null || CurrentUser.getCurrentUser().isEnabledForApp()) {
            CoreApi.sendReportingData(new ParamRequest(activity, "no_init"));
        } else {
            // Reset the flag if MoPub is stuck initializing
            Handler handler = new Handler();
            // A Handler created without a Looper uses the calling thread's Looper. A reset is
            // posted on every call that reaches this branch, so after 10000 ms a hung start no
            // longer blocks a retry on a later activity start.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mopubInitializing = false;
                }
            }, 10000); // Reset flag after 10s
            if (!MoPub.isSdkInitialized() && !mopubInitializing) {
                mopubInitializing = true;

                // An anonymous HashMap subclass with an instance initializer holds the single
                // adunit_id entry.
                HashMap<String, String> data = new HashMap<String, String>(1) {{
                    put("adunit_id", "YOUR_MOPUB_AD_UNIT_ID");
                }};

                // The "pre_init" report here and the "post_init" report in the listener mark the
                // start and end of each attempt; an attempt that never finishes sends only the
                // first.
                CoreApi.sendReportingData(new ParamRequest(activity, "pre_init", data));

                SdkConfiguration sdkConfiguration;
                SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");
                sdkConfiguration = configBuilder.build();

                // Init MoPub
                MoPub.initializeSdk(activity,
                        sdkConfiguration,
                        new SdkInitializationListener() {
                            @Override
                            public void onInitializationFinished() {
                                mopubInitializing = false;

                                // Tells event bus subscribers that MoPub is ready to use.
                                TextMeUp.getEventBus().post(new MoPubSDKInitializedEvent());

                                Log.d(logTag, "Done");

                                HashMap<String, String> data = new HashMap<String, String>(1) {{
                                    put("adunit_id", "YOUR_MOPUB_AD_UNIT_ID");
                                }};

                                CoreApi.sendReportingData(new ParamRequest(activity, "post_init", data));
                            }
                        });

                // onStart is called right after initializeSdk returns, without waiting for the
                // completion listener.
                MoPub.onStart(activity);

                if (CurrentUser.getCurrentUser() != null
                        && CurrentUser.getCurrentUser().getSettingsFromApp() != null
                        && CurrentUser.getCurrentUser().getSettingsFromApp().isConsentManagementEnabled()) {
                    // If MoPub returns no personal info manager, the consent step is skipped.
                    PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
                    if (personalInformationManager != null) {
                        ConsentData consentData = personalInformationManager.getConsentData();
                        String vendorListLink = consentData.getCurrentVendorListLink();
                        String privacyPolicyLink = consentData.getCurrentPrivacyPolicyLink();
                        // Only a granted setting calls grantConsent; null or false leaves MoPub's
                        // consent state unchanged, so consent is never revoked here.
                        if (CurrentUser.getCurrentUser().getSettingsFromApp().getConsentGranted() != null &&
                                CurrentUser.getCurrentUser().getSettingsFromApp().getConsentGranted() == Boolean.TRUE) {
                            // Grant consent
                            personalInformationManager.grantConsent();
                        }

                    }

                }
            }

        }
    }


}
