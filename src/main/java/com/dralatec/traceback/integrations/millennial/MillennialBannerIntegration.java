/*
 * Tracks Millennial banner ads shown inside ordinary app screens and reports display, click and
 * expand events through sendEvent. register subscribes two local event handlers. Each one checks
 * that the WebView passed as the first parameter is an MMWebView whose hosting context class lies
 * outside Millennial's package, then sends an enriched copy of the event data. Per-view parameters
 * gathered at display time are cached in a weak map so that a later click on the same view can
 * reuse them. setupListeners and destroy pass identically rebuilt parameter objects, so removal
 * matches what was installed. Static setup, including the package name every banner check depends
 * on, runs only when the SDK gate in the static block passes.
 */
package com.dralatec.traceback.integrations.millennial;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import android.webkit.WebView;

import com.millennialmedia.internal.MMWebView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class MillennialBannerIntegration extends AdConnectorEventHandler {

    private static String packageName;
    /**
     * Weak keys let a cached entry vanish once its banner WebView is garbage-collected, so the map
     * never keeps views alive; it is filled on display and read on click.
     */
    private WeakHashMap<WebView, JSONObject> viewParams = new WeakHashMap<WebView, JSONObject>();
    private static void initKeys(){
        cipherChars=new char[]{};
        keyMultiplier=3843874655160321456L;
    }

    // Decodes an obfuscated string from the character table
    private static String decode(char key, int st_len, int st_offset) {
        try {
        char[] chars= new char[st_len];
        for (int i = 0; !(i == st_len); i++) {
            // Each output char is the table char at st_offset+i, XORed with the low 16 bits of
            // keyMultiplier*i and with key; any exception while doing this makes the method return
            // an empty string.
            chars[i] = (char)(cipherChars[i + st_offset]^keyMultiplier*i^key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    private static long keyMultiplier;
    private static char[] cipherChars;

    static{
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/millennial/c;-><clinit>()V");
        // If the gate fails, initStatics never runs, and packageName and the character table stay
        // null.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/millennial/c;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/millennial/c;-><clinit>()V");
        }
    }

    static void initStatics() {
        initKeys();
        packageName = MMWebView.class.getPackage().getName();
    }
    
    MillennialBannerIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        // Uses the same parameters that destroy rebuilds, so the listeners installed here can be
        // matched and removed later.
        setupViewListeners(buildBannerParams());
    }

    @Override
    public void register() {
        // The event name is the base constant followed by two decoded suffixes; the second suffix
        // is the same decoded value that buildBannerParams stores.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode((char)0xb8f8, 1, 0).intern() + decode((char)0x0000, 16, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                final WebView bannerView = (WebView) getParam(0, params);
                if (isBannerView(bannerView)) {
                    JSONObject viewData = createViewParams(bannerView);
                    getAgent().copyJSONEntries(eventData, viewData);
                    // Bid price is removed from the per-view parameters before they are cached for
                    // reuse by later clicks on this view.
                    viewData.remove(EVENT_KEY_BID_PRICE);
                    viewParams.put(bannerView, viewData);
                    sendEvent(EVENT_AD_DISPLAYED, buildEventData(eventData, Advertising.AdType.BANNER, bannerView));
                }
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decode((char)0xb8f8, 1, 0).intern() + decode((char)0x0000, 16, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                final WebView bannerView = (WebView) getParam(0, params);
                if (!isBannerView(bannerView)) {
                    return;
                }

                // A click whose source matches the decoded value is reported as an expansion
                // instead of a click and never touches the cached view parameters.
                if (eventData.opt(EVENT_KEY_CLICK_SOURCE).equals(decode((char)0x36ef, 6, 145).intern())) {
                    sendEvent(EVENT_AD_EXPANDED, buildEventData(eventData, Advertising.AdType.BANNER, bannerView));
                } else {
                    // Reuses the parameters cached at display time; if the view was never
                    // displayed or its entry was collected, they are rebuilt the same way but not
                    // stored back.
                    JSONObject viewData = viewParams.get(bannerView);
                    if (viewData == null) {
                        viewData = createViewParams(bannerView);
                        viewData.remove(EVENT_KEY_BID_PRICE);
                    }
                    
                    getAgent().copyJSONEntries(eventData, viewData);
                    sendEvent(EVENT_AD_CLICKED, buildEventData(eventData, Advertising.AdType.BANNER, bannerView));
                }
            }
        });
    }

    @Override
    public void destroy() {
        removeViewListeners(buildBannerParams());
    }

    /** A banner is a Millennial web view outside Millennial's own full-screen activities. */
    private boolean isBannerView(WebView view) {
        return view instanceof MMWebView && !view.getContext().getClass().getName().startsWith(packageName);
    }

    private JSONObject createViewParams(WebView view) {
        JSONObject params = new JSONObject();
        try {
            params.put(EVENT_KEY_AD_PACKAGE, packageName);
        } catch (JSONException e) {
            // On failure the logged error is the only trace, and the object is returned without
            // the package entry.
            LogUtils.LogError(getConnector().getConnectorDisplayName(), e.getLocalizedMessage());
        }
        return params;
    }

    private JSONObject buildEventData(JSONObject eventData, Advertising.AdType adType, WebView view) {
        // The four keys are added in order; a JSONException stops at the failing key, and the
        // object filled so far is still returned.
        JSONObject data = getAgent().copyJSONObject(eventData);
        try {
            data.put(EVENT_KEY_AD_TYPE, adType.getValue());
            data.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            data.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            data.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(getConnector().getConnectorDisplayName(), e.getLocalizedMessage());
        }
        return data;
    }

    private JSONObject buildBannerParams() {
        JSONObject bannerParams = new JSONObject();
        try {
            // Holds five entries, each under a decoded key: MMWebView's class name, its package
            // name, a decoded value, the script from getWebViewJs, and a true flag.
            bannerParams.put(decode((char)0x0000, 15, 17).intern(), MMWebView.class.getName());
            bannerParams.put(decode((char)0x0000, 13, 32).intern(), packageName);
            bannerParams.put(decode((char)0xe320, 14, 45).intern(), decode((char)0x0000, 16, 1).intern());
            bannerParams.put(decode((char)0x0000, 10, 59).intern(), getWebViewJs());
            bannerParams.put(decode((char)0x1fa3, 16, 69).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decode((char)0x6f46, 31, 85).intern(), decode((char)0x78f4, 29, 116).intern() + e, e);
        }

        return bannerParams;
    }
}
