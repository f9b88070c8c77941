/*
 * Tracks banner ad displays and clicks for ad views by reacting to events the connector reports
 * for WebViews inside an ad view. On a display event it stores a copy of the event data under the
 * WebView's hex hash key, resets click state for that key, caches enriched data by ad hash, sends
 * a displayed event, and posts a main-thread step that wraps the ad view's existing listener in
 * AdListenerWrapper. Click events from the WebView record the click URL and, for ad URLs, send a
 * clicked event and mark the key as clicked. The wrapper's onAdClicked sends a fallback click from
 * the stored display data only when no such click was recorded. The three maps share the WebView
 * hash key, so a view's display event must arrive before its clicks for the stored data to exist.
 */
package com.dralatec.traceback.integrations.facebook;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class AdClickTracker extends AdEventConnectorBase {
    private static char[] encodedChars;
    private static long decodeKey;
    /**
     * Display event data per WebView key, stored without its timestamp; onAdClicked builds its
     * fallback click payload from this entry.
     */
    private Map<String, JSONObject> displayedAds = new HashMap();
    /**
     * Most recent non-empty click URL reported for each WebView key; cleared on each new display,
     * and removed when onAdClicked finds that isDecodedAdUrl accepts it.
     */
    private Map<String, String> clickUrls = new HashMap();
    /**
     * Keys whose click was already sent by the WebView click handler, so onAdClicked does not send
     * a second click for the same display; cleared on each new display.
     */
    private Set<String> clickedViews = new HashSet();

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/g;-><clinit>()V");
        // When the SDK check fails, initStatics is not run and the decode table and key keep their
        // default values.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/g;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/g;-><clinit>()V");
        }
    }

    /**
     * Stands in for the ad view's original listener and forwards every callback to it; the WebView
     * is held weakly so the wrapper, which the ad view keeps, does not stop the WebView from being
     * collected.
     */
    final class AdListenerWrapper implements AdListener {
        private AdListener delegate;
        private WeakReference<WebView> viewRef;

        AdListenerWrapper(AdListener del, WebView view) {
            this.delegate = del;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onError(Ad ad, AdError error) {
            // The delegate is null when the ad view had no listener at wrap time; the callback is
            // then dropped.
            if (this.delegate != null) {
                measuredOnError(this.delegate, ad, error);
            }
        }

        @Override
        public final void onAdLoaded(Ad ad) {
            if (this.delegate != null) {
                measuredOnAdLoaded(this.delegate, ad);
            }
        }

        @Override
        public final void onLoggingImpression(Ad ad) {
            if (this.delegate != null) {
                measuredOnLoggingImpression(this.delegate, ad);
            }
        }

        @Override
        public final void onAdClicked(Ad ad) {
            final AdListenerWrapper wrapper = this;
            AdClickTracker.this.onCallbackReceived(new CallbackSafeRunnable() {
                private static long cipherKey = 7921094324535451099L;

                static {
                    Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/g$a$1;-><clinit>()V");
                    if (DexBridge.isSDKEnabled("com.dralatec")) {
                        StartTimeStats instance = StartTimeStats.getInstance();
                        instance.startMeasure("com.dralatec",
                                "Lcom/dralatec/traceback/integrations/facebook/g$a$1;-><clinit>()V");
                        initStatics();
                        instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/g$a$1;-><clinit>()V");
                    }
                }

                @Override
                public final void safeRun() {
                    // If the WebView has already been collected, no click is sent.
                    WebView view = (WebView) wrapper.viewRef.get();
                    if (view != null) {
                        // Same key format as the register handlers: Integer.toHexString of the
                        // hash code, so a hash code of 255 gives "ff".
                        String hashKey = Integer.toHexString(view.hashCode());
                        // Skipped when the WebView click handler already sent a click for the
                        // current display of this view.
                        if (!AdClickTracker.this.clickedViews.contains(hashKey)) {
                            // A stored URL that isDecodedAdUrl accepts is consumed here and no
                            // click event is sent for it.
                            if (isDecodedAdUrl(AdClickTracker.this.clickUrls.get(hashKey))) {
                                AdClickTracker.this.clickUrls.remove(hashKey);
                                return;
                            }
                            // The click payload starts from the data recorded when this view's ad
                            // was last displayed.
                            JSONObject jsonBannerData = AdClickTracker.this.getAgent().copyJSONObject(AdClickTracker.this.displayedAds.get(hashKey));
                            try {
                                // Adds a click source and the URL last recorded for this view; a
                                // JSONException from put is swallowed and the event is still sent.
                                jsonBannerData.put(AdClickTracker.this.EVENT_KEY_CLICK_SOURCE, decodeString("").intern());
                                jsonBannerData.put(AdClickTracker.this.EVENT_KEY_CLICK_URL, AdClickTracker.this.clickUrls.get(hashKey));
                            } catch (JSONException e) {
                            }
                            // Merges the data the display handler cached under this ad's hash,
                            // such as final or destination URL fields.
                            if (AdClickTracker.this.objectCache.get(jsonBannerData.optString(AdClickTracker.this.EVENT_KEY_AD_HASH)) != null) {
                                AdClickTracker.this.getAgent().copyJSONEntries(jsonBannerData, AdClickTracker.this.objectCache.get(jsonBannerData.optString(AdClickTracker.this.EVENT_KEY_AD_HASH)));
                            }
                            // Sent as a banner click carrying the placement id of the enclosing ad
                            // view.
                            AdClickTracker.this.sendEvent(AdClickTracker.this.EVENT_AD_CLICKED, AdClickTracker.this.buildAdEvent(jsonBannerData, Advertising.AdType.BANNER, AdClickTracker.this.getPlacementId2(view)));
                        }
                    }
                }

                // Decodes an obfuscated string; the first four chars of the transformed data act as the rolling key.
                private static String decodeString(String encoded) {
                    try {
                    char[] chars = encoded != null ? encoded.toCharArray() : null;
                    char[] decoded = CharPermuter.permute(cipherKey, chars);
                    for (int i = 4; i < decoded.length; i++) {
                        decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * cipherKey);
                    }
                    // Only characters from index 4 on form the result, so a 10-char input yields a
                    // 6-char string.
                    return new String(decoded, 4, decoded.length - 4);
                    } catch (Exception absent) {
                        // the hidden string's data is not in this build
                        return "";
                    }
                }

                static void initStatics() {
                }
            }, true);
            // The original listener still receives the click even when tracking sent nothing.
            if (this.delegate != null) {
                measuredOnAdClicked(this.delegate, ad);
            }
        }

        /**
         * Each measured helper logs the call, returns without calling through when the SDK check
         * fails, and otherwise times the listener call between startMeasure and stopMeasure.
         */
        public static void measuredOnAdClicked(AdListener listener, Ad ad) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdListener;->onAdClicked(Lcom/facebook/ads/Ad;)V");
            if (!DexBridge.isSDKEnabled("")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("", "Lcom/facebook/ads/AdListener;->onAdClicked(Lcom/facebook/ads/Ad;)V");
            listener.onAdClicked(ad);
            instance.stopMeasure("Lcom/facebook/ads/AdListener;->onAdClicked(Lcom/facebook/ads/Ad;)V");
        }

        public static void measuredOnAdLoaded(AdListener listener, Ad ad) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdListener;->onAdLoaded(Lcom/facebook/ads/Ad;)V");
            if (!DexBridge.isSDKEnabled("")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("", "Lcom/facebook/ads/AdListener;->onAdLoaded(Lcom/facebook/ads/Ad;)V");
            listener.onAdLoaded(ad);
            instance.stopMeasure("Lcom/facebook/ads/AdListener;->onAdLoaded(Lcom/facebook/ads/Ad;)V");
        }

        public static void measuredOnError(AdListener listener, Ad ad, AdError error) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdListener;->onError(Lcom/facebook/ads/Ad;Lcom/facebook/ads/AdError;)V");
            if (!DexBridge.isSDKEnabled("")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("", "Lcom/facebook/ads/AdListener;->onError(Lcom/facebook/ads/Ad;Lcom/facebook/ads/AdError;)V");
            listener.onError(ad, error);
            instance.stopMeasure("Lcom/facebook/ads/AdListener;->onError(Lcom/facebook/ads/Ad;Lcom/facebook/ads/AdError;)V");
        }

        public static void measuredOnLoggingImpression(AdListener listener, Ad ad) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdListener;->onLoggingImpression(Lcom/facebook/ads/Ad;)V");
            if (!DexBridge.isSDKEnabled("")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("", "Lcom/facebook/ads/AdListener;->onLoggingImpression(Lcom/facebook/ads/Ad;)V");
            listener.onLoggingImpression(ad);
            instance.stopMeasure("Lcom/facebook/ads/AdListener;->onLoggingImpression(Lcom/facebook/ads/Ad;)V");
        }
    }

    AdClickTracker(DralatecConnector agent) {
        super(agent);
    }

    @Override
    public final void setupListeners() {
        setupViewListeners(buildParams());
    }

    @Override
    public final void register() {
        final AdClickTracker tracker = this;
        // Display handler; the event name is EVENT_INTG_AD_DISPLAYED followed by two decoded
        // suffixes, and the click handler uses the same suffixes.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode('\0', 1, 0).intern() + decode('\u1864', 14, 1).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... extras) {
                // The first extra must be a non-null WebView, since its hash code is taken below.
                final WebView view = (WebView) getParam(0, extras);
                // The listener swap runs on the main thread because it touches the view hierarchy
                // and the ad view; the remaining steps run on the calling thread.
                tracker.postOnMainThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() throws IllegalAccessException {
                        AdView adView = AdClickTracker.findAdView(view);
                        if (adView != null) {
                            // Reads the ad view's first AdListener-typed field by reflection and
                            // wraps it only once, so repeated displays do not nest wrappers inside
                            // each other.
                            Field field = tracker.getAgent().getFirstFieldOfType(adView, AdListener.class);
                            field.setAccessible(true);
                            AdListener listener = (AdListener) field.get(adView);
                            if (!(listener instanceof AdListenerWrapper)) {
                                measuredSetAdListener(adView, tracker.new AdListenerWrapper(listener, view));
                            }
                        }
                    }
                });
                String hashKey = Integer.toHexString(view.hashCode());
                JSONObject jsonBannerStoredData = tracker.getAgent().copyJSONObject(eventData);
                // The timestamp is dropped so the stored data describes the ad rather than this
                // particular display.
                jsonBannerStoredData.remove(tracker.EVENT_KEY_TIMESTAMP);
                tracker.displayedAds.put(hashKey, jsonBannerStoredData);
                // A new display resets click state for this view, so later clicks are counted
                // against the new ad.
                tracker.clickUrls.remove(hashKey);
                tracker.clickedViews.remove(hashKey);
                // The cache entry for this ad hash is rebuilt and kept only when the event has a
                // final URL, destination URL or advertiser id, checked in that order; each branch
                // stores the same timestamp-free copy.
                tracker.objectCache.remove(eventData.optString(tracker.EVENT_KEY_AD_HASH));
                if (eventData.has(tracker.EVENT_KEY_FINAL_URL)) {
                    JSONObject jsonBannerCachedData = tracker.getAgent().copyJSONObject(eventData);
                    jsonBannerCachedData.remove(tracker.EVENT_KEY_TIMESTAMP);
                    tracker.objectCache.put(eventData.optString(tracker.EVENT_KEY_AD_HASH), jsonBannerCachedData);
                } else if (eventData.has(tracker.EVENT_KEY_DESTINATION_URL)) {
                    JSONObject jsonBannerCachedData2 = tracker.getAgent().copyJSONObject(eventData);
                    jsonBannerCachedData2.remove(tracker.EVENT_KEY_TIMESTAMP);
                    tracker.objectCache.put(eventData.optString(tracker.EVENT_KEY_AD_HASH), jsonBannerCachedData2);
                } else if (eventData.has(tracker.EVENT_KEY_ADVERTISER_ID)) {
                    JSONObject jsonBannerCachedData3 = tracker.getAgent().copyJSONObject(eventData);
                    jsonBannerCachedData3.remove(tracker.EVENT_KEY_TIMESTAMP);
                    tracker.objectCache.put(eventData.optString(tracker.EVENT_KEY_AD_HASH), jsonBannerCachedData3);
                }
                // Cached fields are merged into the outgoing displayed event.
                if (tracker.objectCache.get(eventData.optString(tracker.EVENT_KEY_AD_HASH)) != null) {
                    tracker.getAgent().copyJSONEntries(eventData, tracker.objectCache.get(eventData.optString(tracker.EVENT_KEY_AD_HASH)));
                }
                tracker.sendEvent(tracker.EVENT_AD_DISPLAYED, tracker.buildAdEvent(eventData, Advertising.AdType.BANNER, tracker.getPlacementId2(view)));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + decode('\0', 1, 0).intern() + decode('\u1864', 14, 1).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... extras) {
                WebView view = (WebView) getParam(0, extras);
                // Like the display handler, this expects a non-null WebView as the first extra.
                String url = eventData.optString(tracker.EVENT_KEY_CLICK_URL);
                String hashKey = Integer.toHexString(view.hashCode());
                // Empty URLs are not stored, so an earlier URL for this view is kept.
                if (!TextUtils.isEmpty(url)) {
                    tracker.clickUrls.put(hashKey, url);
                }
                // Only ad URLs send a click here; other URLs are only recorded for onAdClicked to
                // inspect.
                if (isAdUrl(url)) {
                    if (tracker.objectCache.get(eventData.optString(tracker.EVENT_KEY_AD_HASH)) != null) {
                        tracker.getAgent().copyJSONEntries(eventData, tracker.objectCache.get(eventData.optString(tracker.EVENT_KEY_AD_HASH)));
                    }
                    tracker.sendEvent(tracker.EVENT_AD_CLICKED, tracker.buildAdEvent(eventData, Advertising.AdType.BANNER, tracker.getPlacementId2(view)));
                    // Marking the key makes onAdClicked skip its fallback click, so one tap is
                    // counted once.
                    tracker.clickedViews.add(hashKey);
                }
            }
        });
    }

    @Override
    public final void destroy() {
        removeViewListeners(buildParams());
    }

    /**
     * Builds the view listener parameters: the ad view class name, a decoded value, the script
     * from getWebViewJs and a true flag; on JSONException it logs and returns the object filled so
     * far.
     */
    private JSONObject buildParams() {
        JSONObject jsonWebViewData = new JSONObject();
        try {
            jsonWebViewData.put(decode('\u8c16', 15, 15).intern(), AdView.class.getName());
            jsonWebViewData.put(decode('\u400d', 14, 30).intern(), decode('\u1864', 14, 1).intern());
            jsonWebViewData.put(decode('\ue07e', 10, 44).intern(), getWebViewJs());
            jsonWebViewData.put(decode('\u4fde', 16, 54).intern(), true);
            return jsonWebViewData;
        } catch (JSONException e) {
            LogUtils.LogError(decode('\ub2ff', 29, 70).intern(), decode('\u8c44', 29, 99).intern() + e + decode('\0', 3, 128).intern() + e.getLocalizedMessage());
            return jsonWebViewData;
        }
    }

    /**
     * Resolves the placement id of the ad view that contains the WebView, returning a fixed
     * decoded string when there is none.
     */
    private String getPlacementId2(WebView view) {
        AdView adView = findAdView(view);
        if (adView == null) {
            return decode('\0', 5, 131).intern();
        }
        try {
            return measuredGetPlacementId(adView);
        } catch (NoSuchMethodError e) {
            return findAdField(adView);
        }
    }

    // Walks up the view hierarchy until an AdView is found.
    static AdView findAdView(WebView view) {
        // Starts from the WebView itself and stops when a parent is not a View, such as the view
        // root, returning null; a null input also returns null.
        View current = view;
        while (current != null && !(current instanceof AdView)) {
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        if (current instanceof AdView) {
            return (AdView) current;
        }
        return null;
    }

    // Decodes an obfuscated string from the static char table.
    private static String decode(char key, int length, int offset) {
        try {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is the table entry at offset plus i XORed with i times decodeKey and with
            // key, cut to 16 bits; for example length 5 at offset 131 reads entries 131 through
            // 135.
            chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    public static String measuredGetPlacementId(AdView adView) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdView;->getPlacementId()Ljava/lang/String;");
        // When the SDK check fails, the placeholder from generateEmptyObject is returned and the
        // ad view is not queried.
        if (!DexBridge.isSDKEnabled("")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/facebook/ads/AdView;->getPlacementId()Ljava/lang/String;");
        String placementId = adView.getPlacementId();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/AdView;->getPlacementId()Ljava/lang/String;");
        return placementId;
    }

    public static void measuredSetAdListener(AdView adView, AdListener adListener) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdView;->setAdListener(Lcom/facebook/ads/AdListener;)V");
        // When the SDK check fails, the wrapper is never installed and onAdClicked tracking does
        // not run for that ad view.
        if (!DexBridge.isSDKEnabled("")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/facebook/ads/AdView;->setAdListener(Lcom/facebook/ads/AdListener;)V");
        adView.setAdListener(adListener);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/AdView;->setAdListener(Lcom/facebook/ads/AdListener;)V");
    }

    /**
     * Sets the table and key that decode reads; it runs only from the static initializer, and only
     * when the SDK check passes.
     */
    static void initStatics() {
        encodedChars = new char[]{};
        decodeKey = -1139651275957762677L;
    }
}
