/*
 * Tracks when an Inneractive banner is shown and clicked, and forwards both as ad events that
 * carry the banner ad type and an app ID found by reflection. setupListeners and destroy hand the
 * same config from buildViewConfig to the add and remove view-listener calls. register installs
 * two handlers that share viewParams. The display handler stores event data per WebView, and the
 * click handler merges that data back before sending. The static initializer fills the decode
 * fields only when DexBridge reports the SDK as enabled.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.inneractive.api.ads.sdk.InneractiveAdRequest;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.TracebackInneractiveAds;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is responsible for tracking Inneractive Banner ads events
 *
 */
final class InneractiveBannerListener extends InneractiveBaseListener {
    /**
     * Inputs to decodeString: each output char is a keyTable char XORed with its position times
     * mixKey and with the per-call key. Both are set only in initKeyTable.
     */
    private static long mixKey;
    private static char[] keyTable;
    /**
     * Weak keys mean an entry does not keep its WebView alive. The map is written by the display
     * handler and read by the click handler, with no synchronization.
     */
    private Map<WebView, JSONObject> viewParams = new WeakHashMap<>();

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/i;-><clinit>()V");
        // When the SDK is disabled, initKeyTable is skipped and keyTable stays null, so each
        // decodeString call falls into its catch.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/i;-><clinit>()V");
            initKeyTable();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/i;-><clinit>()V");
        }
    }

    InneractiveBannerListener(DralatecConnector agent) {
        super(agent);
    }

    @Override
    public final void setupListeners() {
        // destroy must build the same config, so that removal matches what was set up here.
        setupViewListeners(buildViewConfig());
    }

    /* (non-Javadoc)
     * @see com.dralatec.traceback.ConnectorAdListener#register()
     */
    @Override
    public final void register() {
        // Gives the anonymous handlers a named reference to this listener.
        final InneractiveBannerListener callback = InneractiveBannerListener.this;

        // The banner has been displayed; the first event argument is the ad's WebView
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(0, 1, '\0').intern() + decodeString(1, 17, '\u1033').intern()
                , new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject data, Object... args) {
                        // The cast assumes the first event argument is a WebView; any other type
                        // throws ClassCastException here.
                        WebView view = (WebView) getParam(0, args);
                        // A later display on the same WebView replaces this entry, and the click
                        // handler reads it back.
                        callback.viewParams.put(view, callback.getAgent().copyJSONObject(data, true));

                        // This may be null when reflection finds no app ID; the null is passed on
                        // to withAdEventData.
                        String appId = callback.findAppId(view);
                        callback.sendEvent(callback.EVENT_AD_DISPLAYED,
                                callback.withAdEventData(data, Advertising.AdType.BANNER, appId));
                    }
                }
        );

        // The banner has been clicked; the first event argument is the ad's WebView
        registerForEvent(EVENT_INTG_AD_CLICKED + decodeString(0, 1, '\0').intern() + decodeString(1, 17, '\u1033').intern()
                , new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject data, Object... args) {
                        WebView view = (WebView) getParam(0, args);

                        // There is no entry when no display was seen for this view, or when the
                        // view has already been collected; the click data is then sent unchanged
                        // apart from the added ad fields.
                        JSONObject viewParamsData = callback.viewParams.get(view);
                        if (viewParamsData != null) {
                            callback.getAgent().copyJSONEntries(data, viewParamsData);
                        }

                        String appId = callback.findAppId(view);
                        callback.sendEvent(callback.EVENT_AD_CLICKED,
                                callback.withAdEventData(data, Advertising.AdType.BANNER, appId));
                    }
                }
        );
    }

    @Override
    public final void destroy() {
        // This needs a config equal to the one from setupListeners, which is why it is rebuilt the
        // same way.
        removeViewListeners(buildViewConfig());
    }

    /**
     * Puts five entries into a fresh object, including the ad view class name, a true flag and the
     * JS from getWebViewJs. If any put fails, the error is logged and the partly filled object is
     * still returned.
     */
    private JSONObject buildViewConfig() {
        JSONObject viewConfig = new JSONObject();
        try {
            viewConfig.put(decodeString(18, 15, '\0').intern(), InneractiveAdView.class.getName());
            viewConfig.put(decodeString(33, 13, '\0').intern(), decodeString(46, 15, '\0').intern());
            // This value is the same decoded string that register appends to both event names.
            viewConfig.put(decodeString(61, 14, '\0').intern(), decodeString(1, 17, '\u1033').intern());
            viewConfig.put(decodeString(75, 16, '\0').intern(), true);
            viewConfig.put(decodeString(91, 10, '\ubf10').intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(101, 34, '\uc802').intern(),
                    decodeString(135, 29, '\0').intern() + e + decodeString(164, 3, '\0').intern()
                    + e.getLocalizedMessage());
        }

        return viewConfig;
    }

    /**
     * Walks i upward from 0, asking for the i-th Object-typed field of the ads class, and skips
     * fields whose type is a Context or a WebChromeClient. For example, if field 0 is a Context
     * and field 1 is neither, i goes from 0 to 1 and field 1 is read from the view. That value's
     * InneractiveAdRequest field then supplies the app ID.
     */
    private String findAppId(WebView view) {
        String appId = null;
        int i = 0;
        while (true) {
            try {
                Field f = getAgent().getFirstFieldOfType(getTracebackAdsClass(), Object.class, i, false);
                // Once the fields run out, the loop ends and null is returned.
                if (f == null) {
                    break;
                } else if (!Context.class.isAssignableFrom(f.getType())
                        && !WebChromeClient.class.isAssignableFrom(f.getType())) {
                    // f.get throws when view is not an instance of the field's class, and a null
                    // obj makes the next line throw; both cases land in the catch below.
                    Object obj = f.get(view);
                    f = getAgent().getFirstFieldOfType(obj.getClass(), InneractiveAdRequest.class);
                    InneractiveAdRequest ad = (InneractiveAdRequest) f.get(obj);
                    appId = ad.getAppId();
                    break;
                } else {
                    i++;
                }
            } catch (Exception e) {
                // Any failure is reported once and ends the search with appId still null.
                getAgent().sendErrorForIntegration(decodeString(101, 34, '\uc802').intern(),
                        decodeString(167, 26, '\0').intern(),
                        getConnector().getConnectorDisplayName(), e);
                break;
            }
        }
        return appId;
    }

    /**
     * Decodes an obfuscated string from the key table
     */
    private static String decodeString(int offset, int length, char key) {
        try {
        char[] chars = new char[length];
        for (int pos = 0; pos < length; pos++) {
            // pos * mixKey is computed as a long, and the cast keeps only the low 16 bits; at pos
            // 0 that term is 0, so the first char depends only on the table and key.
            chars[pos] = (char) (keyTable[offset + pos] ^ pos * mixKey ^ key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Returns the ads SDK's class when it is enabled, otherwise whatever
     * DexBridge.generateEmptyObject gives for Class. findAppId iterates over this class's fields.
     */
    public static Class getTracebackAdsClass() {
        Logger.d("Inneractive|SafeDK: Call> Lcom/inneractive/api/ads/sdk/TracebackInneractiveAds;->\u02cf()Ljava/lang/Class;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return (Class) DexBridge.generateEmptyObject("Ljava/lang/Class;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inneractive",
                "Lcom/inneractive/api/ads/sdk/TracebackInneractiveAds;->\u02cf()Ljava/lang/Class;");
        Class adsClass = TracebackInneractiveAds.ˏ();
        instance.stopMeasure("Lcom/inneractive/api/ads/sdk/TracebackInneractiveAds;->\u02cf()Ljava/lang/Class;");
        return adsClass;
    }

    /**
     * Called from the static initializer and assigns both decode fields.
     */
    static void initKeyTable() {
        keyTable = new char[]{};
        mixKey = 4205604718293196735L;
    }
}
