/*
 * Reports interstitial ads from the ad SDK to the connector. setupListeners and destroy add and
 * remove an activity listener keyed by a JSON config that names InterstitialActivity. register
 * subscribes three local events, for displayed, clicked and closed, each keyed by an inherited
 * event name joined with two decoded strings. Each handler takes a CustomWebView from the first
 * event parameter and skips views the base class does not track. It then merges extras from the ad
 * data into the event JSON and sends an INTERSTITIAL ad event. handleAdDisplayed also adds an
 * ad-data value, sends an impression-extra event and posts a ViewEventRunnable to the main thread.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.events.BlockCipher;
import com.dralatec.traceback.events.AdConnectorEventHandler;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.smaato.soma.BaseView;
import com.smaato.soma.internal.b_2;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.interstitial.InterstitialActivity;
import com.smaato.soma.interstitial.InterstitialBannerView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

final class SmaatoInterstitialIntegration extends AbstractSmaatoIntegration {
    /**
     * The four key chars are passed in this order to BlockCipher.decipherBlock by decrypt;
     * changing any of them changes every decoded key.
     */
    private static char cipherKey1 = '\u4501';
    private static char cipherKey2 = '\ue06b';
    private static char cipherKey3 = '\u3b11';
    private static char cipherKey4 = '\u4060';
    // Counters driving the obfuscated branches below; some branches throw on purpose.
    private static int branchSeed;
    private static int branchState = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/smaato/i;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/smaato/i;-><clinit>()V");
            runStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/smaato/i;-><clinit>()V");
        }
    }

    /**
     * Package-private, so only code in this package can create the integration.
     */
    SmaatoInterstitialIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        int seed = branchSeed + 5;
        branchState = seed % 128;
        // destroy builds the config the same way, so adding and removing the listener use equal
        // contents.
        setupActivityListener(buildInterstitialConfig());
        int next = branchState + 3;
        branchSeed = next % 128;
    }

    @Override
    public final void register() {
        // The displayed handler delegates to handleAdDisplayed; a first parameter that is not a
        // CustomWebView fails the cast with ClassCastException.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decrypt("").intern() + decrypt("").intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject jSONObject, Object... objArr) {
                SmaatoInterstitialIntegration.this.handleAdDisplayed(jSONObject, (CustomWebView) getParam(0, objArr));
            }
        });
        String clickedKey = EVENT_INTG_AD_CLICKED + decrypt("").intern() + decrypt("").intern();
        LocalEvent clickedEvent = new LocalEvent() {
            @Override
            public final void onEvent(JSONObject jSONObject, Object... objArr) {
                SmaatoInterstitialIntegration outer = SmaatoInterstitialIntegration.this;
                CustomWebView webView = (CustomWebView) getParam(0, objArr);
                // A click is reported only for tracked views whose base view is an
                // InterstitialBannerView; the closed handler below checks tracking alone.
                if (outer.isTrackedWebView(webView) && outer.getBaseView(webView) instanceof InterstitialBannerView) {
                    // The extras are merged into the incoming JSON before sending, so the click
                    // event carries them.
                    outer.getAgent().copyJSONEntries(jSONObject, outer.extractAdExtras(outer.getAdData(webView)));
                    outer.sendAdEvent(outer.EVENT_CLICK_EXTRA, jSONObject, Advertising.AdType.INTERSTITIAL, webView);
                }
            }
        };
        registerForEvent(clickedKey, clickedEvent);
        String closedKey = EVENT_INTG_AD_CLOSED + decrypt("").intern() + decrypt("").intern();
        LocalEvent closedEvent = new LocalEvent() {
            @Override
            public final void onEvent(JSONObject jSONObject, Object... objArr) {
                SmaatoInterstitialIntegration outer = SmaatoInterstitialIntegration.this;
                CustomWebView webView = (CustomWebView) getParam(0, objArr);
                if (outer.isTrackedWebView(webView)) {
                    outer.getAgent().copyJSONEntries(jSONObject, outer.extractAdExtras(outer.getAdData(webView)));
                    outer.sendAdEvent(outer.EVENT_AD_CLOSED, jSONObject, Advertising.AdType.INTERSTITIAL, webView);
                }
            }
        };
        registerForEvent(closedKey, closedEvent);
        int seed = branchSeed + 89;
        branchState = seed % 128;
        if (seed % 2 == 0) {
            // throws a NullPointerException
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final void destroy() {
        int state = branchState + 111;
        branchSeed = state % 128;
        // A freshly built config is used for removal, matching the one passed in setupListeners.
        removeActivityListener(buildInterstitialConfig());
        int next = branchState + 77;
        branchSeed = next % 128;
    }

    /**
     * Puts three entries: the activity class name, a pair of decoded strings and a boolean true. A
     * JSONException is logged, and the entries already added are still returned.
     */
    private static JSONObject buildInterstitialConfig() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(decrypt("").intern(), InterstitialActivity.class.getName());
            jSONObject.put(decrypt("").intern(), decrypt("").intern());
            jSONObject.put(decrypt("").intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decrypt("").intern(), decrypt("").intern(), e);
        }
        int seed = branchSeed + 39;
        branchState = seed % 128;
        return jSONObject;
    }

    final void handleAdDisplayed(JSONObject jSONObject, CustomWebView webView) {
        // Views the base class does not track return here, before any counter moves.
        if (!isTrackedWebView(webView)) {
            return;
        }
        int seed = branchSeed + 13;
        branchState = seed % 128;
        if (seed % 2 == 0) {
            boolean isBanner = getBaseView(webView) instanceof InterstitialBannerView;
            // throws a NullPointerException
            int length = ((Object[]) null).length;
            if (!isBanner) {
                return;
            }
        } else if (!(getBaseView(webView) instanceof InterstitialBannerView)) {
            return;
        }
        b_2 adData = getAdData(webView);
        // The ad data may be null; the value entry is then skipped, but the displayed event is
        // still sent and extractAdExtras receives null.
        if (adData != null) {
            int next = branchSeed + 79;
            branchState = next % 128;
            // The value read through getAdDataValue is wrapped under a decoded key by buildJson
            // and merged into the event JSON.
            getAgent().copyJSONEntries(jSONObject, buildJson(getAdDataValue(adData), decrypt("").intern()));
            int after = branchState + 33;
            branchSeed = after % 128;
        }
        // Order matters: the displayed event goes first, then extras are merged into the same
        // JSON, so the impression-extra event carries everything the first had plus the extras.
        sendAdEvent(EVENT_AD_DISPLAYED, jSONObject, Advertising.AdType.INTERSTITIAL, webView);
        JSONObject extras = extractAdExtras(adData);
        if (extras != null) {
            getAgent().copyJSONEntries(jSONObject, extras);
            sendAdEvent(EVENT_IMP_EXTRA, jSONObject, Advertising.AdType.INTERSTITIAL, webView);
        }
        BaseView baseView = getBaseView(webView);
        // The runnable gets this integration, the base view, the filled JSON and the web view, and
        // runs on the main thread.
        if (baseView != null) {
            postOnMainThread(new ViewEventRunnable(this, baseView, jSONObject, webView));
        }
    }

    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
    private static String decrypt(String str) {
        try {
        Object source = str;
        int seed = branchState + 1;
        branchSeed = seed % 128;
        if (seed % 2 != 0) {
            // throws an ArithmeticException
            int failure = 91 / 0;
        }
        // A null str leaves source null, so reading input.length throws and lands in the catch.
        if (str != null) {
            source = str.toCharArray();
            int next = branchSeed + 101;
            branchState = next % 128;
        }
        char[] input = (char[]) source;
        char[] output = new char[input.length];
        char[] pair = new char[2];
        int index = 0;
        // Decoding works on pairs, so the input must have an even length; an odd length reads past
        // the end and is caught.
        while (index < input.length) {
            int step = branchState + 101;
            branchSeed = step % 128;
            pair[0] = input[index];
            int nextIndex = index + 1;
            pair[1] = input[nextIndex];
            BlockCipher.decipherBlock(pair, cipherKey1, cipherKey2, cipherKey3, cipherKey4);
            output[index] = pair[0];
            output[nextIndex] = pair[1];
            index += 2;
            int after = branchSeed + 119;
            branchState = after % 128;
        }
        // Example: if the decoded buffer has 6 chars and the first is 5, chars 1 through 5 are
        // returned.
        char length = output[0];
        return new String(output, 1, length);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Calls adData.f() between timing marks when DexBridge reports that SDK enabled. Otherwise it
     * returns DexBridge's placeholder String without touching adData.
     */
    public static String getAdDataValue(b_2 adData) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/internal/b;->f()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/internal/b;->f()Ljava/lang/String;");
        String value = adData.f();
        instance.stopMeasure("Lcom/smaato/soma/internal/b;->f()Ljava/lang/String;");
        return value;
    }

    /**
     * Empty, so the static block only logs and times an empty step when the SDK is enabled.
     */
    static void runStaticInit() {}
}
