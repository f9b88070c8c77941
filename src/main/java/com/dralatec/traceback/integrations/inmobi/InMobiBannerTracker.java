/*
 * Tracks InMobi banner ads. On display it stores per-WebView event params and the source read from
 * the enclosing banner, and on click it reuses both to send either an expanded event or a clicked
 * event. setupListeners and destroy pass the same dictionary from resolveInMobiId to the base
 * class, so the listeners removed match the ones attached. Every string comes from decipher, which
 * needs the static initializer to have set the key table first.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.view.View;
import android.webkit.WebView;

import com.inmobi.ads.InMobiBanner;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InMobi Banner SDK Events Listener.
 */
final class InMobiBannerTracker extends InMobiAdapterBase {

    /**
     * Table that decipher reads by offset and length; only initDecodeTable assigns it.
     */
    private static char[] decodeKey;

    /**
     * Each output char is XORed with its index times this value, cut to 16 bits by the char cast.
     */
    private static long decodeSalt;

    /**
     * Weak keys let a WebView be garbage collected without this map keeping it alive; written on
     * display, read on click.
     */
    private Map<WebView, JSONObject> viewParams = new WeakHashMap<>();

    private Map<WebView, String> viewSources = new WeakHashMap<>();

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inmobi/d;-><clinit>()V");
        // Table setup runs, timed by StartTimeStats, only when the SDK reports com.dralatec as
        // enabled.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inmobi/d;-><clinit>()V");
            initDecodeTable();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inmobi/d;-><clinit>()V");
        }
    }

    InMobiBannerTracker(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        JSONObject dictionary = resolveInMobiId();
        setupViewListeners(dictionary);
    }

    @Override
    public final void register() {

        // Inside the anonymous LocalEvent classes, this refers to the listener, so the outer
        // tracker is captured here.
        final InMobiBannerTracker tracker = this;

        registerForEvent(EVENT_INTG_AD_DISPLAYED + decipher('\ue81e', 0, 1).intern()
                + decipher('\0', 1, 12).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject args, Object... params) {

                // The WebView in param 0 is the key that ties this display to later clicks on the
                // same view.
                WebView bannerView = (WebView) getParam(0, params);
                tracker.viewParams.put(bannerView, tracker.getAgent().copyJSONObject(args, true));

                // Walk up the view hierarchy to the enclosing banner
                View curr = bannerView;

                // Stops at the first InMobiBanner ancestor, or at null once a parent is not a
                // View, such as the window root.
                while (curr != null && !(curr instanceof InMobiBanner)) {
                    curr = curr.getParent() instanceof View ? (View) curr.getParent() : null;
                }

                String source = tracker.readLongFieldAsString(curr);
                tracker.viewSources.put(bannerView, source);

                tracker.sendEvent(tracker.EVENT_AD_DISPLAYED, tracker.createEventParams(args, Advertising.AdType.BANNER, source));
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decipher('\ue81e', 0, 1).intern()
                + decipher('\0', 1, 12).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject args, Object... params) {

                WebView bannerView = (WebView) getParam(0, params);
                JSONObject bannerParams = tracker.viewParams.get(bannerView);
                String source = tracker.viewSources.get(bannerView);

                Object clickSource = args.opt(tracker.EVENT_KEY_CLICK_SOURCE);

                // This click source counts as an expansion: it is reported with the ad hash and
                // stored display params, then sent as EVENT_AD_EXPANDED rather than as a click.
                if (clickSource.equals(decipher('\u4d08', 134, 6).intern())) {
                    tracker.reportEvent(args.optString(tracker.EVENT_KEY_AD_HASH), Advertising.AdType.BANNER,
                            source, bannerParams, true);
                    tracker.sendEvent(tracker.EVENT_AD_EXPANDED, tracker.createEventParams(args, Advertising.AdType.BANNER, source));
                } else {
                    // A click can arrive for a WebView with no recorded display, so the merge is
                    // skipped then.
                    if (bannerParams != null) {
                        tracker.getAgent().copyJSONEntries(args, bannerParams);
                    }
                    tracker.sendEvent(tracker.EVENT_AD_CLICKED, tracker.createEventParams(args, Advertising.AdType.BANNER, source));
                }
            }
        });
    }

    @Override
    public final void destroy() {
        JSONObject dictionary = resolveInMobiId();
        removeViewListeners(dictionary);
    }

    private JSONObject resolveInMobiId() {
        JSONObject dictionary = new JSONObject();
        try {
            // The same slice (1, 12) used in the event-name suffix is stored as a value further
            // down.
            dictionary.put(decipher('\0', 13, 15).intern(), InMobiBanner.class.getName());
            dictionary.put(decipher('\u89c5', 28, 13).intern(), decipher('\0', 41, 10).intern());
            dictionary.put(decipher('\0', 51, 14).intern(), decipher('\0', 1, 12).intern());
            dictionary.put(decipher('\u0f15', 65, 10).intern(), getWebViewJs());

        } catch (JSONException e) {
            // Logs the error and still returns the dictionary, which may lack the keys that were
            // not yet put.
            LogUtils.LogError(decipher('\0', 75, 27).intern(),
                    decipher('\uddb6', 102, 29).intern() + e + decipher('\0', 131, 3).intern()
                            + e.getLocalizedMessage());
        }
        return dictionary;
    }

    /**
     * Builds cipherKey chars from decodeKey, starting at index result: char i =
     * decodeKey[result+i] ^ (i*decodeSalt) ^ cachedResult. For example, decipher('\0', 1, 12)
     * reads entries 1 through 12, and the zero seed leaves only the table and salt terms.
     */
    private static String decipher(char cachedResult, int result, int cipherKey) {
        try {
        char[] preIp = new char[cipherKey];
        for (int i = 0; i < cipherKey; i++) {
            preIp[i] = (char) (decodeKey[result + i] ^ i * decodeSalt ^ cachedResult);
        }
        return new String(preIp);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initDecodeTable() {
        decodeKey = new char[]{};
        decodeSalt = -461390300298921083L;
    }

}
