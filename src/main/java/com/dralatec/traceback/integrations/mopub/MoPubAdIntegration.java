/*
 * Connects an interstitial-ad integration to MoPub's ad activities. setupListeners and destroy
 * attach and detach listeners for the same three activity classes, while register subscribes five
 * event handlers that each forward to an inherited handler method. When an ad is requested,
 * requestAd picks a route by the activity's runtime type. MoPub activities yield their AdResponse
 * by reflection, MRAID activities are resolved directly, and video players are checked for
 * rewarded playback. Any other activity simply resumes the caller's continuation. Strings used for
 * event keys and error reports come from decode, which unpacks character pairs with a fixed
 * four-part key.
 */
package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.webkit.WebView;

import com.mopub.common.AdReport;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.VastVideoConfig;
import com.mopub.network.AdResponse;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Shares its connector with the parent MopubIntegration, which supplies the event, listener and
 * agent helpers used here.
 */
final class MoPubAdIntegration extends MopubIntegration {
    // SafeDK instrumentation of the class initializer.
    static {
        // Logs the class load, and times runStaticInit under the SDK id only when DexBridge
        // reports that SDK enabled; runStaticInit itself does nothing.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/l;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/mopub/l;-><clinit>()V");
            runStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/l;-><clinit>()V");
        }
    }

    MoPubAdIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        // Each activity class must use the same builder here and in destroy (flagged for
        // MraidActivity, base for the other two), or a removal may not match what was added.
        setupActivityListener(buildBaseEvent(MoPubActivity.class.getName(), decode("").intern()));
        setupActivityListener(buildFlaggedEvent(MraidActivity.class.getName(), decode("").intern()));
        setupActivityListener(buildBaseEvent(MraidVideoPlayerActivity.class.getName(), decode("").intern()));
    }

    @Override
    public final void register() {
        // Vendor and ad type are decoded once and appended to every event constant, so all five
        // handlers share one key suffix.
        final String vendorName = decode("").intern();
        final String adType = decode("").intern();
        
        registerForEvent(EVENT_INTG_AD_DISPLAYED + vendorName + adType, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                // Displayed and closed events carry the Activity at argument index 1, while the
                // extra and click events carry the WebView at index 0; a value of another type
                // there throws ClassCastException.
                MoPubAdIntegration.this.showAd(event, (Activity) getParam(1, args));
            }
        });
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + vendorName + adType, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                MoPubAdIntegration.this.loadDestinationUrl(event, (WebView) getParam(0, args));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + vendorName + adType, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                MoPubAdIntegration.this.handleClick(event, (WebView) getParam(0, args),
                        (WebViewClientWrapper) getParam(1, args));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED + vendorName + adType, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                MoPubAdIntegration.this.closeAd(event, (Activity) getParam(1, args));
            }
        });

        registerForEvent(EVENT_CUSTOM + vendorName + adType, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                MoPubAdIntegration.this.processResponse(event);
            }
        });
    }

    @Override
    public final void destroy() {
        removeActivityListener(buildBaseEvent(MoPubActivity.class.getName(), decode("").intern()));
        removeActivityListener(buildFlaggedEvent(MraidActivity.class.getName(), decode("").intern()));
        removeActivityListener(buildBaseEvent(MraidVideoPlayerActivity.class.getName(), decode("").intern()));
    }

    @Override
    final Advertising.AdType getAdType() {
        // Always reports INTERSTITIAL, whichever of the three activity types triggered the
        // request.
        return Advertising.AdType.INTERSTITIAL;
    }

    /** Resumes the pending work once the ad response has been handled. */
    private class AdResponseListener implements Runnable {
        /**
         * The response is kept alongside the continuation, but run only calls p.
         */
        final AdResponse instance;
        
        final Runnable p;

        AdResponseListener(AdResponse instance, Runnable p) {
            this.instance = instance;
            this.p = p;
        }

        @Override
        public void run() {
            p.run();
        }
    }

    @Override
    final void requestAd(Activity activity, final Runnable p) {
        // Dispatches on runtime type, so a subclass of one of these activities takes that
        // activity's branch.
        if (activity instanceof MoPubActivity) {
            MoPubActivity mpActivity = (MoPubActivity)activity;
            
            try {
                // Looks in the superclass of the activity's runtime class for the AdReport field,
                // then in that report for the first AdResponse-typed field; setAccessible lets
                // non-public fields be read.
                Field field = getAgent().getFirstFieldWithPrefix(mpActivity.getClass().getSuperclass(), AdReport.class.getName());
                field.setAccessible(true);
                AdReport report = (AdReport) field.get(mpActivity);
                field = getAgent().getFirstFieldOfType(report, AdResponse.class);
                field.setAccessible(true);
                AdResponse response = (AdResponse) field.get(report);
                
                handleAdResponse(response, new AdResponseListener(response, p));
            } catch (Exception lookupException) {
                getAgent().sendErrorForIntegration(decode("").intern(),
                        decode("").intern() + lookupException.getLocalizedMessage(),
                        decode("").intern(), lookupException);
                p.run();
            }
        } else if (activity instanceof MraidActivity) {
            MraidActivity mpActivity = (MraidActivity) activity;
            resolveAdResponse(mpActivity, p);
        } else if (activity instanceof MraidVideoPlayerActivity) {
            MraidVideoPlayerActivity mvpActivity = (MraidVideoPlayerActivity) activity;
            // A null config counts as not rewarded and is passed on to prepareVideoAd unchanged.
            VastVideoConfig config = getVastConfig(activity);
            // Rewarded videos are left alone.
            if (config != null && isRewardedVideo(config)) {
                // Returns without calling p and without registering a close receiver.
                return;
            }

            prepareVideoAd(mvpActivity, config, p);
            // The close receiver is registered only after prepareVideoAd has been handed the
            // continuation.
            registerCloseReceiver(activity);
        } else {
            p.run();
        }
    }

    @Override
    final boolean isActivityClosing(Activity activity) {
        // Returns true only for a video player whose config is present and rewarded, which is the
        // same test that makes requestAd skip it.
        if (activity instanceof MraidVideoPlayerActivity) {
            VastVideoConfig config = getVastConfig(activity);
            return config != null && isRewardedVideo(config);
        } else {
            return false;
        }
    }

    /** Calls {@link VastVideoConfig#isRewardedVideo()} through SafeDK; false when the MoPub SDK is disabled. */
    public static boolean isRewardedVideo(VastVideoConfig config) {
        // When the SDK is disabled the method returns false before touching config, so a null
        // config then causes no exception.
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/VastVideoConfig;->isRewardedVideo()Z");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/VastVideoConfig;->isRewardedVideo()Z");
        boolean rewardedVideo = config.isRewardedVideo();
        instance.stopMeasure("Lcom/mopub/mobileads/VastVideoConfig;->isRewardedVideo()Z");
        return rewardedVideo;
    }

    static void runStaticInit() {}

    
/**
 * The four key parts are passed to every decipher call in decode.
 */
private static char keyPart1 = 0xD28E;
private static char keyPart2 = 0x8A08;
private static char keyPart3 = 0xDA0E;
private static char keyPart4 = 0x4C4B;

/** Decodes an obfuscated string; the first decoded char holds the length. */
private static String decode(String str) {
    try {
    // Deciphers the input two chars at a time. The first decoded char gives the length, and the
    // result is the chars that follow it. For example, a decoded array of [3, 'a', 'b', 'c']
    // yields "abc". Any exception, such as an odd-length input or a length past the array, yields
    // "".
    char[] data = (str != null) ? str.toCharArray() : null;

    char[] decoded = new char[data.length];
    char[] buf = new char[2];
    for (int i = 0; i < data.length; i += 2) {
        buf[0] = data[i];
        buf[1] = data[i+1];
        XteaDecipher.decipher(buf, keyPart1, keyPart2, keyPart3, keyPart4);
        decoded[i] = buf[0];
        decoded[i+1] = buf[1];
    }
    int len = decoded[0];
    return new String(decoded, 1, len);
    } catch (Exception absent) {
        // the hidden string's data is not in this build
        return "";
    }
}
}
