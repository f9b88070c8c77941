/*
 * Starts the InMobi mediation for the Fyber mediation layer and hands out one sub-adapter each for
 * interstitial, rewarded video and banner ads. start checks the API level and account id, then
 * posts work to the UI thread that sets the SDK log level, initialises the SDK and builds the
 * three sub-adapters from the same config map. The sub-adapters live in fields that the getters
 * read, so they stay null until that UI-thread work has run, and a field also stays null when its
 * own init step bails out. Every direct InMobiSdk access goes through a static wrapper that first
 * checks DexBridge.isSDKEnabled("com.inmobi") and times the call with StartTimeStats.
 */
package com.fyber.mediation.inmobi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.fyber.ads.banners.mediation.BannerAdapter;
import com.fyber.ads.interstitials.adapters.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.VideoAd;
import com.fyber.mediation.ConfigReader;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.inmobi.interstitial.InMobiInterstitialAdapter;
import com.fyber.utils.DebugLog;
import com.fyber.utils.StringUtils;
import com.inmobi.sdk.InMobiSdk;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

/**
 * The name and version here repeat the literals returned by getNetworkName and getSdkVersion, so a
 * change to one must be made to the other.
 */
@AdapterDefinition(
        apiVersion = 5,
        name = "Inmobi",
        sdkFeatures = {
                "banners",
                "blended"
        },
        version = "6.2.2-r2")
public class InmobiAdapter extends ConfigReader {

    private static final String TAG = "a";
    private com.fyber.mediation.inmobi.interstitial.InMobiInterstitialAdapter interstitialAdapter;
    private com.fyber.mediation.inmobi.video.InMobiVideoAdapter rewardedVideoAdapter;
    private com.fyber.mediation.inmobi2.InMobiBannerAdapter bannerAdapter;
    // Holds this instance once start has run, and is passed to each sub-adapter constructor as its
    // parent.
    private InmobiAdapter self;

    static {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/mediation/c/a;-><clinit>()V");
        // onStaticInit is empty, so when the com.fyber SDK is enabled this block only logs and
        // records a start/stop measurement around a no-op.
        if (DexBridge.isSDKEnabled("com.fyber")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.fyber", "Lcom/fyber/mediation/c/a;-><clinit>()V");
            onStaticInit();
            instance.stopMeasure("Lcom/fyber/mediation/c/a;-><clinit>()V");
        }
    }

    @Override
    public VideoAd getVideoAdapter() {
        // Returns null if initRewardedVideo returned early or the UI-thread init has not run yet.
        return getRewardedVideoAdapter();
    }

    @Override
    public InterstitialMediationAdapter getInterstitialAdapter() {
        return getInterstitial();
    }

    /**
     * Starts all the components that are used in the mediation adapter.
     *
     * @param activity the calling activity.
     * @param map      the values needed for the adapter's configuration.
     */
    @Override
    public boolean start(Activity activity, Map<String, Object> map) {
        final String accountId;
        final Map<String, Object> params = map;
        self = this;

        DebugLog.info(TAG, "Starting InMobi mediation adapter...");
        DebugLog.info(TAG, "InMobi SDK version  " + getInMobiSdkVersion());

        // This check comes before the account id is read, so on API 14 or lower the call returns
        // false without reading the config.
        if (Build.VERSION.SDK_INT < 15) {
            DebugLog.warn(TAG, "InMobi requires Android 4.0.3 (API 15) or higher.\nThe mediation adapter will not be started");
            return false;
        }

        accountId = getConfigValue(map, "inmobi-account-id", String.class);
        // An empty or missing account id stops everything: no SDK init and no sub-adapter is
        // created.
        if (StringUtils.isEmpty(accountId)) {
            DebugLog.warn(TAG, "You need to provide the parameter: 'inmobi-account-id . Adapter won’t start");
            return false;
        }


        // The runnable runs at once if start is already on the UI thread, and is queued otherwise.
        // Either way start returns true without waiting for it, so callers may see null adapters
        // for a while. Order matters: the log level is set before init, and init happens before
        // any sub-adapter is constructed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Enable the InMobi SDK DEBUG logger
                setInMobiLogLevel(getInMobiDebugLogLevel());

                // Init the InMobi SDK with the account id provided
                initInMobiSdk(activity, accountId);

                initInterstitial(params, activity);
                initRewardedVideo(params, activity);
                initBanner(params, activity);
            }
        });

        return true;
    }

    private void initInterstitial(Map<String, Object> params, Activity activity) {
        // Get the property id, which the mediation adapter will use for interstitial
        // advertisements.
        final String propertyId;
        // Unlike the other two init methods, the id is neither checked nor parsed. The adapter is
        // built even when the key is absent.
        propertyId = getConfigValue(params, "inmobi-int-placement-id", String.class);

        interstitialAdapter = new com.fyber.mediation.inmobi.interstitial.InMobiInterstitialAdapter(self, activity, propertyId);
    }

    private void initRewardedVideo(Map<String, Object> params, Activity activity) {

        final long propertyId;
        String stringPropertyId = getConfigValue(params, "inmobi-rv-placement-id", String.class);

        // Each check below ends only the rewarded-video setup. The interstitial adapter is already
        // built, and banner setup still runs next.
        if (StringUtils.isEmpty(stringPropertyId)) {
            DebugLog.warn(TAG, "No rewarded video placement ID detected. Rewarded video adapter will not be started.");
            return;
        }

        try {
            propertyId = Long.parseLong(stringPropertyId);
        } catch (NumberFormatException exception) {
            DebugLog.warn(TAG, "Invalid inmobi-rv-placement-id config format. Long format required. Rewarded video adapter will not be started.");
            return;
        }

        // The API-17 check runs after parsing, so on an older device a malformed id logs the
        // format warning and never reaches this message.
        if (Build.VERSION.SDK_INT < 17) {
            DebugLog.warn(TAG, "InMobi supports rewarded video ads for Android 4.2 (API 17) or higher.\nThe video adapter will not be started.");
            return;
        }
        rewardedVideoAdapter = new com.fyber.mediation.inmobi.video.InMobiVideoAdapter(self, activity,propertyId);
    }

	private void initBanner(Map<String, Object> params, Activity activity) {
		// Get the property id, which the mediation adapter will use for banner advertisements.
        final long propertyId;
        // A null refresh interval is passed on to the banner adapter whenever no usable positive
        // value is configured.
        Integer refreshInterval = null;
        String stringPropertyId = getConfigValue(params, "inmobi-ban-placement-id", String.class);

        String stringRefreshInterval = getConfigValue(params, "inmobi-ban-refresh-interval", String.class);

		if (StringUtils.isEmpty(stringPropertyId)) {
			DebugLog.warn(TAG, "No banner placement ID detected. Banner adapter will not be started.");
			return;
		}

        try {
            propertyId = Long.parseLong(stringPropertyId);
        } catch (NumberFormatException exception) {
            DebugLog.warn(TAG, "Invalid inmobi-ban-placement-id config format. Long format required." +
                    " Banner adapter will not be started.");
            return;
        }

        // Examples: "30" gives 30, "0" or "-5" give null with a warning, "abc" gives null after
        // printing the stack trace, and an empty string skips parsing and leaves null.
        if (StringUtils.isNotEmpty(stringRefreshInterval)) {
            try {
                refreshInterval = Integer.parseInt(stringRefreshInterval);

                if (refreshInterval > 0) {
                    DebugLog.debug(TAG, "Banner ad refresh interval set to: " + refreshInterval + " seconds.");
                } else {
                    refreshInterval = null;
                    DebugLog.warn(TAG, "Banner ad refresh interval value should be non-negative. Using default value");
                }
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                refreshInterval = null;
                DebugLog.warn(TAG, "Invalid banner ad refresh interval. Please provide a valid integer value.");
            }
        }
        // propertyId has passed Long.parseLong, so a value such as "123" arrives as 123L, while
        // refreshInterval may still be null.
        bannerAdapter = new com.fyber.mediation.inmobi2.InMobiBannerAdapter(self, activity, propertyId, refreshInterval);
	}

    public com.fyber.mediation.inmobi.video.InMobiVideoAdapter getRewardedVideoAdapter() {
        return rewardedVideoAdapter;
    }

    /**
     * @return the Interstitial associated adapter.
     */
    public InMobiInterstitialAdapter getInterstitial() {
        return interstitialAdapter;
    }

    @Override
    public BannerAdapter<InmobiAdapter> getBannerAdapter() {
        return bannerAdapter;
    }

    // SafeDK-instrumented wrappers around the InMobi SDK calls
    public static String getInMobiSdkVersion() {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/sdk/InMobiSdk;->getVersion()Ljava/lang/String;");
        // When the InMobi SDK is disabled, InMobiSdk.getVersion is never called and the value from
        // DexBridge.generateEmptyObject is returned instead, so the version log line in start
        // shows that value.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/sdk/InMobiSdk;->getVersion()Ljava/lang/String;");
        String version = InMobiSdk.getVersion();
        instance.stopMeasure("Lcom/inmobi/sdk/InMobiSdk;->getVersion()Ljava/lang/String;");
        return version;
    }

    private static void initInMobiSdk(Context context, String accountId) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/sdk/InMobiSdk;->init(Landroid/content/Context;Ljava/lang/String;)V");
        // When disabled, InMobiSdk.init is skipped silently while start still reports success and
        // the sub-adapters are still constructed.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The label given to stopMeasure must match the one given to startMeasure for the same
        // call.
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/sdk/InMobiSdk;->init(Landroid/content/Context;Ljava/lang/String;)V");
        InMobiSdk.init(context, accountId);
        instance.stopMeasure("Lcom/inmobi/sdk/InMobiSdk;->init(Landroid/content/Context;Ljava/lang/String;)V");
    }

    private static void setInMobiLogLevel(InMobiSdk.LogLevel logLevel) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/sdk/InMobiSdk;->setLogLevel(Lcom/inmobi/sdk/InMobiSdk$LogLevel;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/sdk/InMobiSdk;->setLogLevel(Lcom/inmobi/sdk/InMobiSdk$LogLevel;)V");
        InMobiSdk.setLogLevel(logLevel);
        instance.stopMeasure("Lcom/inmobi/sdk/InMobiSdk;->setLogLevel(Lcom/inmobi/sdk/InMobiSdk$LogLevel;)V");
    }

    // When disabled, returns the DexBridge-generated object rather than LogLevel.DEBUG.
    // setInMobiLogLevel, the only caller in start, then returns early under the same check.
    private static InMobiSdk.LogLevel getInMobiDebugLogLevel() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/sdk/InMobiSdk$LogLevel;->DEBUG:Lcom/inmobi/sdk/InMobiSdk$LogLevel;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiSdk.LogLevel) DexBridge.generateEmptyObject("Lcom/inmobi/sdk/InMobiSdk$LogLevel;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/sdk/InMobiSdk$LogLevel;->DEBUG:Lcom/inmobi/sdk/InMobiSdk$LogLevel;");
        InMobiSdk.LogLevel level = InMobiSdk.LogLevel.DEBUG;
        instance.stopMeasure("Lcom/inmobi/sdk/InMobiSdk$LogLevel;->DEBUG:Lcom/inmobi/sdk/InMobiSdk$LogLevel;");
        return level;
    }

    // Intentionally empty hook, invoked only from the static initializer.
    static void onStaticInit() {
    }

    @Override
    public String getNetworkName() {
        return "Inmobi";
    }

    @Override
    public String getSdkVersion() {
        return "6.2.2-r2";
    }
}
