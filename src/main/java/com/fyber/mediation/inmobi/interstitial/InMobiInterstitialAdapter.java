/*
 * Adapts InMobi interstitials to the Fyber interstitial mediation flow. requestAdWithContext posts
 * a load to the main thread. There loadAd resolves a numeric placement id, builds an InMobi
 * interstitial with this object as listener, attaches extras and starts loading. InMobi reports
 * back through the listener callbacks, which map load success, no-fill, load errors, display and
 * dismissal onto the base class's report and fail methods. requestAdWithActivity shows the
 * interstitial kept from the last load if it is ready, and every InMobi call goes through a static
 * safedk wrapper that logs and times it.
 */
package com.fyber.mediation.inmobi.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.interstitials.adapters.InterstitialMediationAdapter;
import com.fyber.mediation.inmobi.InmobiAdapter;
import com.fyber.ResourceKeys;
import com.fyber.utils.DebugLog;
import com.fyber.utils.StringUtils;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitialAdapter extends InterstitialMediationAdapter<InmobiAdapter> implements InMobiInterstitial.InterstitialAdListener2 {
    private static final String TAG = "a";
    /**
     * Bound to the main looper, so loads run on the UI thread whatever thread asks for an ad.
     */
    private final Handler handler;
    private final String placementId;
    /**
     * Kept from construction and used to build each interstitial; the activity passed to
     * requestAdWithActivity is not used.
     */
    private Activity activity;
    /**
     * Stays null until a loadAd call gets past the placement id check, and is replaced on every
     * later load.
     */
    private InMobiInterstitial interstitial;

    static {
        // This log runs on every class load, but the timed safedkClassInit call runs only while
        // DexBridge reports the Fyber SDK enabled.
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/mediation/c/b/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.fyber")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.fyber", "Lcom/fyber/mediation/c/b/a;-><clinit>()V");
            safedkClassInit();
            instance.stopMeasure("Lcom/fyber/mediation/c/b/a;-><clinit>()V");
        }
    }

    public InMobiInterstitialAdapter(InmobiAdapter inmobiAdapter, Activity activity, String placementId) {
        super(inmobiAdapter);
        this.handler = new Handler(Looper.getMainLooper());
        this.interstitial = null;
        this.activity = activity;
        this.placementId = placementId;
    }

    @Override
    protected void requestAdWithActivity(Activity activity) {
        // The null check covers three cases: no load has run yet, the last load stopped at the
        // placement id, or creation was skipped because the InMobi SDK was disabled.
        if (this.interstitial != null && safedkIsReady(this.interstitial)) {
            safedkShow(this.interstitial);
        } else {
            // Shows nothing and ends the request with a message when no loaded interstitial is
            // ready.
            completeWithData("Ad is not ready yet");
        }
    }

    @Override
    protected void requestAdWithContext(Context context) {
        DebugLog.debug(TAG, "checkForAds");
        // Posting defers the load to the main thread, so this method returns before the
        // interstitial exists.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                InMobiInterstitialAdapter.this.loadAd();
            }
        });
    }

    /**
     * Prefers the "tpn_placement_id" value from provider() and falls back to the constructor's
     * placementId only when that value is null or empty. It returns 0 as the failure sentinel. For
     * example, context "" and config "12345" gives 12345, while context "abc" throws on parsing,
     * calls failWithMessage and returns 0.
     */
    private long getPlacementId() {
        String str = (String) provider().get("tpn_placement_id");
        DebugLog.debug(TAG, "Context placement id: " + str);
        DebugLog.debug(TAG, "Config placement id: " + this.placementId);
        long placement = 0;
        if (StringUtils.isNullOrEmpty(str)) {
            if (StringUtils.isNotNullOrEmpty(this.placementId)) {
                DebugLog.warn(TAG, "No placement id found in context data, falling back to configs.");
                str = this.placementId;
            } else {
                DebugLog.warn(TAG, "no_placement_id");
                // The failure is reported here, so loadAd only has to check for 0 and return.
                failWithMessage("no_placement_id");
                return 0;
            }
        }
        try {
            placement = Long.parseLong(str);
        } catch (NumberFormatException e) {
            DebugLog.warn(TAG, "Incorrect placement id. Long value required.");
            // placement keeps its 0 default, so the method still reaches the log and return below
            // and hands loadAd the sentinel.
            failWithMessage("Incorrect placement id. Long value required.");
        }
        DebugLog.debug(TAG, "Using placement id: " + str);
        return placement;
    }

    private void loadAd() {
        long placement = getPlacementId();
        // A parsed value of 0, such as the string "0", also stops here, and getPlacementId reports
        // no failure for it.
        if (placement == 0) {
            return;
        }
        // Passing this as the listener routes every InMobi callback for the new interstitial to
        // the methods below.
        this.interstitial = safedkNewInterstitial(this.activity, placement, this);
        // Sized for the two entries put into it.
        Map hashMap = new HashMap(2);
        hashMap.put("tp", "c_sponsorpay");
        hashMap.put("tp-ver", ResourceKeys.SDK_VERSION);
        safedkSetExtras(this.interstitial, hashMap);
        // The result comes back later through onAdLoadSucceeded or onAdLoadFailed, not from this
        // call.
        safedkLoad(this.interstitial);
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        // Counts an impression once InMobi reports the interstitial on screen.
        reportImpression();
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        completeWithData("Ad display attempt failed");
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        reportDismissed();
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        failSilently();
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        // Tells the base class a fill arrived, after which requestAdWithActivity can show it.
        reportSuccess();
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // A no-fill status goes to reportFailure. Any other status goes to failWithMessage with
        // its code and the InMobi message.
        InMobiAdRequestStatus.StatusCode statusCode = safedkGetStatusCode(inMobiAdRequestStatus);
        if (safedkStatusCodeEquals(statusCode, safedkGetNoFill())) {
            reportFailure();
            return;
        }
        DebugLog.error(TAG, "onAdLoadFailed() : errorCode = " + statusCode);
        // Reads the status code again through the wrapper rather than reusing statusCode, so the
        // call is logged and timed a second time.
        failWithMessage("Interstitial failed to load with errorCode = " + safedkGetStatusCode(inMobiAdRequestStatus) + " and error message: " + safedkGetMessage(inMobiAdRequestStatus));
    }

    // SafeDK instrumentation: each wrapper logs and times the InMobi call and skips it while the SDK is disabled.
    public static boolean safedkStatusCodeEquals(InMobiAdRequestStatus.StatusCode code, Object other) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->equals(Ljava/lang/Object;)Z");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // Returns false while the InMobi SDK is disabled, so a no-fill in onAdLoadFailed then
            // takes the failWithMessage path.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->equals(Ljava/lang/Object;)Z");
        // Compares two StatusCode constants from the InMobi library.
        boolean equals = code.equals(other);
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->equals(Ljava/lang/Object;)Z");
        return equals;
    }

    public static String safedkGetMessage(InMobiAdRequestStatus status) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiAdRequestStatus;->getMessage()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // Stands in for the message while the InMobi SDK is disabled, so the failure text in
            // onAdLoadFailed can still be built.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiAdRequestStatus;->getMessage()Ljava/lang/String;");
        String message = status.getMessage();
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus;->getMessage()Ljava/lang/String;");
        return message;
    }

    public static InMobiAdRequestStatus.StatusCode safedkGetStatusCode(InMobiAdRequestStatus status) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiAdRequestStatus;->getStatusCode()Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiAdRequestStatus;->getStatusCode()Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        InMobiAdRequestStatus.StatusCode statusCode = status.getStatusCode();
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus;->getStatusCode()Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return statusCode;
    }

    public static InMobiInterstitial safedkNewInterstitial(Activity activity, long placementId, InMobiInterstitial.InterstitialAdListener2 listener) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiInterstitial;-><init>(Landroid/app/Activity;JLcom/inmobi/ads/InMobiInterstitial$InterstitialAdListener2;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // Returns null while the InMobi SDK is disabled; requestAdWithActivity then treats the
            // ad as not ready.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiInterstitial;-><init>(Landroid/app/Activity;JLcom/inmobi/ads/InMobiInterstitial$InterstitialAdListener2;)V");
        InMobiInterstitial interstitial = new InMobiInterstitial(activity, placementId, listener);
        instance.stopMeasure("Lcom/inmobi/ads/InMobiInterstitial;-><init>(Landroid/app/Activity;JLcom/inmobi/ads/InMobiInterstitial$InterstitialAdListener2;)V");
        return interstitial;
    }

    public static boolean safedkIsReady(InMobiInterstitial interstitial) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiInterstitial;->isReady()Z");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // Returns false while the InMobi SDK is disabled, which makes requestAdWithActivity
            // report "Ad is not ready yet".
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiInterstitial;->isReady()Z");
        boolean ready = interstitial.isReady();
        instance.stopMeasure("Lcom/inmobi/ads/InMobiInterstitial;->isReady()Z");
        return ready;
    }

    public static void safedkLoad(InMobiInterstitial interstitial) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiInterstitial;->load()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiInterstitial;->load()V");
        // Starts the asynchronous InMobi request; its outcome arrives on the listener given at
        // construction.
        interstitial.load();
        instance.stopMeasure("Lcom/inmobi/ads/InMobiInterstitial;->load()V");
    }

    public static void safedkSetExtras(InMobiInterstitial interstitial, Map extras) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiInterstitial;->setExtras(Ljava/util/Map;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiInterstitial;->setExtras(Ljava/util/Map;)V");
        // Hands the extras map built in loadAd to the interstitial before load is called.
        interstitial.setExtras(extras);
        instance.stopMeasure("Lcom/inmobi/ads/InMobiInterstitial;->setExtras(Ljava/util/Map;)V");
    }

    public static void safedkShow(InMobiInterstitial interstitial) {
        Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiInterstitial;->show()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiInterstitial;->show()V");
        // The display outcome arrives later through onAdDisplayed or onAdDisplayFailed.
        interstitial.show();
        instance.stopMeasure("Lcom/inmobi/ads/InMobiInterstitial;->show()V");
    }

    /**
     * Empty hook that the static initializer calls only while the Fyber SDK is enabled.
     */
    static void safedkClassInit() {
    }

    public static InMobiAdRequestStatus.StatusCode safedkGetNoFill() {
        Logger.d("inMobi|SafeDK: SField> Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->NO_FILL:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (InMobiAdRequestStatus.StatusCode) DexBridge.generateEmptyObject("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->NO_FILL:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        // The constant that onAdLoadFailed compares against to separate no-fill from real load
        // errors.
        InMobiAdRequestStatus.StatusCode code = InMobiAdRequestStatus.StatusCode.NO_FILL;
        instance.stopMeasure("Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;->NO_FILL:Lcom/inmobi/ads/InMobiAdRequestStatus$StatusCode;");
        return code;
    }
}
