/*
 * Sets up tracing for MoPub banner web views: it attaches view listeners, then handles
 * ad-displayed and ad-clicked events. For each event, it casts the first data argument to a
 * WebView. It then reads that view's AdResponse through a chain of reflective field lookups, going
 * through either an MraidBridge or the HTML banner's gesture detector. The response is handed to
 * sendAdResponseToJs with a display or click listener, which builds and sends the final event.
 * Those listeners share clickedAds and the inherited eventCache with this class, keyed by the same
 * ad hash. The static wrappers time each MoPub call and return false or a placeholder object when
 * that SDK is disabled.
 */
package com.dralatec.traceback.integrations.mopub;

import android.webkit.WebView;

import com.mopub.common.AdReport;
import com.mopub.mobileads.AdAlertGestureListener;
import com.mopub.mobileads.BaseHtmlWebView;
import com.mopub.mobileads.HtmlBannerWebView;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.ViewGestureDetector;
import com.mopub.mraid.MraidBridge;
import com.mopub.mraid.TBMraidBridge;
import com.mopub.network.AdResponse;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dralatec tracing for MoPub banners.
 * <p/>
 */
final class MoPubBannerIntegration extends MoPubEventBuilder {
    private static char[] scrambledChars;
    private static long scrambleKey;
    /**
     * Maps an ad hash to a flag. The display listener writes false, and the click listener writes
     * true only for a click URL with its matching prefix. A hash may be absent, so readers check
     * for null before unboxing.
     */
    Map<String, Boolean> clickedAds = new HashMap<>(); /* ad hash to boolean */

    static {
        // The string table is filled only when the com.dralatec SDK is enabled. Otherwise the
        // table and key keep their defaults (null and 0), and decode returns from its catch
        // branch.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/f;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/mopub/f;-><clinit>()V");
            initStringTable();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/f;-><clinit>()V");
        }
    }

    MoPubBannerIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        // setupListeners and destroy build the same parameter object, so the removal describes
        // exactly what was added.
        setupViewListeners(buildViewParams());
    }

    @Override
    public void register() {
        // The event name is a base constant joined with decoded suffixes; the click handler below
        // builds its name from the same suffixes.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode(1, 0, '\u7a0f').intern() + decode(11, 1, '\u5fa1').intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject adObject, Object... data) {
                // The first extra argument must be the ad's WebView; any other type fails this
                // cast.
                WebView view = (WebView) getParam(0, data);
                AdResponse response = findAdResponse(view);
                sendAdResponseToJs(response, new MoPubDisplayListener(MoPubBannerIntegration.this, response, adObject, view));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + decode(1, 0, '\u7a0f').intern() + decode(11, 1, '\u5fa1').intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject adObject, Object... data) {
                final WebView view = (WebView) getParam(0, data);

                // clickTracked stays false for an unrecognised view type, so no click event is
                // built and only the error report, which names the runtime class, is sent.
                boolean clickTracked = false;
                if (view instanceof MraidBridge.MraidWebView) {
                    final MraidBridge controller = findMraidBridge(view);
                    clickTracked = wasMraidBridgeClicked(controller);
                } else if (view instanceof HtmlBannerWebView) {
                    clickTracked = wasBannerClicked(((HtmlBannerWebView) view));
                } else {
                    getAgent().sendErrorForIntegration(decode(26, 98, '\0').intern(),
                            decode(56, 164, '\0').intern() + view.getClass(), decode(5, 220, '\u4213').intern(), null);
                }

                // The AdResponse is looked up only after a click has been confirmed, which avoids
                // the reflective lookup for untracked taps.
                if (clickTracked) {
                    AdResponse response = findAdResponse(view);
                    sendAdResponseToJs(response, new MoPubClickListener(MoPubBannerIntegration.this, adObject, response, view));
                }
            }
        });
    }

    @Override
    public void destroy() {
    	removeViewListeners(buildViewParams());
    }


    /**
     * Returns whatever was put before a JSONException, so on failure the object may be partly
     * filled rather than null.
     */
    private JSONObject buildViewParams() {
        JSONObject json = new JSONObject();
        try {
            json.put(decode(15, 12, '\uf51e').intern(), MoPubView.class.getName());
            json.put(decode(13, 27, '\ud6d4').intern(), decode(9, 40, '\u1c87').intern());
            json.put(decode(14, 49, '\0').intern(), decode(11, 1, '\u5fa1').intern());
            json.put(decode(16, 63, '\0').intern(), true);
            json.put(decode(9, 79, '\0').intern(), "");
            json.put(decode(10, 88, '\u13e7').intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decode(26, 98, '\0').intern(), decode(29, 124, '\0').intern() + e + decode(3, 153, '\0').intern() + e.getLocalizedMessage());
        }
        return json;
    }


    /**
     * Checks run in a fixed order. If any of the four advertiser keys is present,
     * extractAdvertiserFields handles the data. Otherwise a redirect URL is taken first from the
     * data's own field, then from the response's click-tracking URL. If neither yields one, the
     * result is null.
     */
    JSONObject resolveClickData(AdResponse response, JSONObject data) {
        if (data.has(EVENT_KEY_DESTINATION_URL) || data.has(EVENT_KEY_FINAL_URL) || data.has(EVENT_KEY_SOURCE_URL) || data.has(EVENT_KEY_ADVERTISER_ID)) {
            return extractAdvertiserFields(data);
        }
        // optString gives an empty string when the key is missing, so extractRedirectUrl always
        // receives a non-null argument here.
        String clickUrl = extractRedirectUrl(data.optString(decode(8, 156, '\u625e').intern()));
        if (clickUrl == null) {
            clickUrl = extractRedirectUrl(getClickTrackingUrl(response));
        }

        if (clickUrl != null) {
            // The advertiser event receives both the extracted redirect URL and the raw
            // click-tracking URL it may have come from.
            return buildAdvertiserEvent(clickUrl, getClickTrackingUrl(response));
        }

        if (data.has(EVENT_KEY_SOURCE_URL)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(EVENT_KEY_SOURCE_URL, data.optString(EVENT_KEY_SOURCE_URL));
                return jsonObject;
            } catch (Exception e) {
                //ignore
            }
        }
        return null;
    }

    /**
     * Finds the controller object for the view type. For MRAID views this is the bridge. For HTML
     * banners it is the field named like ViewGestureDetector, then that detector's
     * AdAlertGestureListener field. Both paths then read the controller's AdReport field and that
     * report's AdResponse field. Any exception is reported and turned into null.
     */
    private AdResponse findAdResponse(WebView view) {
        try {
            Object controller = null;
            if (view instanceof MraidBridge.MraidWebView) {
                controller = findMraidBridge(view);
            } else if (view instanceof HtmlBannerWebView) {
            	Field fieldBaseHtml = getAgent().getFirstFieldWithPrefix(BaseHtmlWebView.class, ViewGestureDetector.class.getName());
            	fieldBaseHtml.setAccessible(true);
            	ViewGestureDetector gestureDetector = (ViewGestureDetector)fieldBaseHtml.get(view);
            	Field fieldGestureDetector = getAgent().getFirstFieldOfType(gestureDetector, AdAlertGestureListener.class);
            	fieldGestureDetector.setAccessible(true);
            	controller = fieldGestureDetector.get(gestureDetector);
            } else {
                getAgent().sendErrorForIntegration(decode(26, 98, '\0').intern(), decode(37, 225, '\0').intern() + view.getClass(), decode(5, 220, '\u4213').intern(), null);
            }
            if (controller != null) {
                Field field = getAgent().getFirstFieldOfType(controller, AdReport.class);
                AdReport adReport = (AdReport) field.get(controller);
                field = getAgent().getFirstFieldOfType(adReport, AdResponse.class);
                field.setAccessible(true);
                return (AdResponse) field.get(adReport);
            } else {
                return null;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode(26, 98, '\0').intern(), decode(37, 262, '\0').intern() + e.getLocalizedMessage(), decode(5, 220, '\u4213').intern(), e);
            return null;
        }

    }

    /**
     * Reads the MraidWebView field matched by the MraidBridge class name to reach an intermediate
     * object, then that object's MraidBridge-typed field. On any failure it reports and returns
     * null.
     */
    private MraidBridge findMraidBridge(WebView view) {
        MraidBridge controller;
        try {
            Field field = getAgent().getFirstFieldWithPrefix(MraidBridge.MraidWebView.class, MraidBridge.class.getName());
            field.setAccessible(true);
            Object webView = field.get(view);
            field = getAgent().getFirstFieldOfType(webView, MraidBridge.class);
            field.setAccessible(true);
            controller = (MraidBridge) field.get(webView);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode(26, 98, '\0').intern(), decode(40, 299, '\ueadc').intern() + e.getLocalizedMessage(), decode(5, 220, '\u4213').intern(), e);
            return null;
        }

        return controller;
    }

    // Decodes a string from the scrambled character table.
    private static String decode(int length, int offset, char key) {
        // Output char i is the table entry at offset+i XORed with i*scrambleKey and with the
        // per-call key, narrowed to 16 bits. For i = 0 the middle term is 0, so the first char is
        // just the table entry XOR the key. Reading past the table end throws, and the catch
        // returns an empty string.
        try {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (scrambledChars[offset + i] ^ i * scrambleKey ^ key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Each wrapper follows the same pattern: log, bail out if MoPub is disabled, then time the
     * real call between startMeasure and stopMeasure.
     */
    public static String getClickTrackingUrl(AdResponse response) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/network/AdResponse;->getClickTrackingUrl()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/network/AdResponse;->getClickTrackingUrl()Ljava/lang/String;");
        String clickTrackingUrl = response.getClickTrackingUrl();
        instance.stopMeasure("Lcom/mopub/network/AdResponse;->getClickTrackingUrl()Ljava/lang/String;");
        return clickTrackingUrl;
    }

    /**
     * Returns false when MoPub is disabled, so the click handler then treats HTML banner taps as
     * untracked.
     */
    public static boolean wasBannerClicked(HtmlBannerWebView view) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/HtmlBannerWebView;->wasClicked()Z");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/HtmlBannerWebView;->wasClicked()Z");
        boolean wasClicked = view.wasClicked();
        instance.stopMeasure("Lcom/mopub/mobileads/HtmlBannerWebView;->wasClicked()Z");
        return wasClicked;
    }

    /**
     * Delegates the MRAID click check to TBMraidBridge, timing it like the other wrappers.
     */
    public static boolean wasMraidBridgeClicked(MraidBridge bridge) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mraid/TBMraidBridge;->\u02ce(Lcom/mopub/mraid/MraidBridge;)Z");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/mraid/TBMraidBridge;->\u02ce(Lcom/mopub/mraid/MraidBridge;)Z");
        boolean clicked = TBMraidBridge.ˎ(bridge);
        instance.stopMeasure("Lcom/mopub/mraid/TBMraidBridge;->\u02ce(Lcom/mopub/mraid/MraidBridge;)Z");
        return clicked;
    }

    /**
     * Sets the table and key that decode reads; decode can only succeed after this has run.
     */
    static void initStringTable() {
        scrambledChars = new char[]{};
        scrambleKey = 213246407437869063L;
    }
}
