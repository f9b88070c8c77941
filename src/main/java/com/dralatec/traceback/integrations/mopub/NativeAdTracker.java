/*
 * Wraps the event listener of a MoPub native ad so that impressions and clicks are reported and
 * then passed on. attachListener finds the NativeAd through the listener already set on a
 * BaseNativeAd. It then swaps that base ad's listener for a NativeEventForwarder that keeps the
 * old one. On each callback the forwarder gives work to onCallbackReceived, which builds JSON from
 * the ad's hash, class name, URL sets read by reflection and query parameters, then calls
 * sendEvent. Reflected fields are looked up once and cached in static fields shared by every
 * instance, and failures go to sendErrorForIntegration instead of being thrown.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.ImpressionInterface;
import com.mopub.nativeads.NativeAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 * <p>
 * Tracks MoPub's {@see com.mopub.nativeads.NativeAd}
 */
@SuppressWarnings("FieldCanBeLocal")
abstract class NativeAdTracker extends MoPubEventBuilder {

    /**
     * Reflected fields, each found on first use and reused afterwards. The cached lookups assume
     * that later objects have the same class layout as the first one inspected.
     */
    private static Field nativeAdField;
    private static Field listenerField;
    private static Field impressionUrlsField;
    private static Field primaryUrlsField;
    private static Field secondaryUrlsField;
    /**
     * Inputs to decode. Only initStaticFields assigns them, and the static initializer calls it
     * only when the com.dralatec SDK is enabled. Otherwise encodedChars stays null and every
     * decode call falls to its catch branch.
     */
    private static char[] encodedChars;
    private static long xorKey;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/o;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/mopub/o;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/o;-><clinit>()V");
        }
    }

    NativeAdTracker(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Reads the listener to replace from the base ad that the resolved NativeAd returns, not from
     * the argument.
     */
    final void attachListener(final BaseNativeAd baseNativeAd) {
        NativeAd ad = findNativeAd(baseNativeAd);
        try {
            BaseNativeAd.NativeEventListener eventListener = getEventListener(safedkGetBaseNativeAd(ad));
            // The instanceof check makes attaching repeatable. A second attach leaves an existing
            // forwarder in place instead of nesting one inside another, which would report each
            // event twice.
            if (!(eventListener instanceof NativeEventForwarder)) {
                safedkSetNativeEventListener(safedkGetBaseNativeAd(ad), new NativeEventForwarder(eventListener, ad));
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 0, 30).intern(), decode('\u4537', 58, 34).intern(), decode('\u8ca6', 53, 5).intern(), e);
        }
    }

    final NativeAd findNativeAd(BaseNativeAd baseNativeAd) {
        try {
            BaseNativeAd.NativeEventListener eventListener = getEventListener(baseNativeAd);
            // Unwraps an installed forwarder so that the reflective read targets the original
            // listener, whose class holds the NativeAd field. The forwarder keeps its ad only
            // behind a WeakReference.
            if (eventListener instanceof NativeEventForwarder) {
                eventListener = ((NativeEventForwarder) eventListener).getDelegate();
            }
            if (nativeAdField == null) {
                nativeAdField = getAgent().getFirstFieldOfType(eventListener, NativeAd.class);
                nativeAdField.setAccessible(true);
            }
            // Any exception on this path is reported and the method returns null, so callers must
            // tolerate a null ad.
            return (NativeAd) nativeAdField.get(eventListener);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 0, 30).intern(), decode('\0', 30, 23).intern(), decode('\u8ca6', 53, 5).intern(), e);
        }

        return null;
    }

    private BaseNativeAd.NativeEventListener getEventListener(BaseNativeAd baseAd) {
        try {
            if (listenerField == null) {
                // Looks up the field on BaseNativeAd itself, so one cached Field serves every
                // subclass. The method returns null after reporting on any failure.
                listenerField = getAgent().getFirstFieldOfType(BaseNativeAd.class, BaseNativeAd.NativeEventListener.class);
                listenerField.setAccessible(true);
            }
            return (BaseNativeAd.NativeEventListener) listenerField.get(baseAd);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 0, 30).intern(), decode('\u5683', 92, 51).intern(), decode('\u8ca6', 53, 5).intern(), e);
        }

        return null;
    }

    private boolean hasImpressionUrls(NativeAd ad) {
        try {
            // Gate for both impression and click reporting. It is true only when the first
            // Set-typed field of the base ad holds at least one entry. An empty set, a null set or
            // a reflection failure gives false, so no event is sent.
            if (impressionUrlsField == null) {
                impressionUrlsField = getAgent().getFirstFieldOfType(BaseNativeAd.class, Set.class);
                impressionUrlsField.setAccessible(true);
            }

            //noinspection unchecked
            if (((Set<String>) impressionUrlsField.get(safedkGetBaseNativeAd(ad))).size() > 0) {
                return true;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 0, 30).intern(), decode('\0', 177, 23).intern(), decode('\u8ca6', 53, 5).intern(), e);
        }

        return false;
    }

    /**
     * Fills three objects owned by the caller. context gets every URL as an array, while data and
     * queryParams are filled only from URLs that start with either of two decoded prefixes. When
     * several URLs match, each later match puts the same queryParams keys again, so the last one's
     * values remain. An exception stops the fill midway, leaving whatever was already put.
     */
    private void addTrackingParams(NativeAd ad, JSONObject context, JSONObject queryParams, JSONObject data) {
        try {
            // With true, this asks for the first set if it holds a tracker-marked URL, and for the
            // second set otherwise.
            Set<String> urls = getTrackingUrls(ad, true);
            JSONArray trackingUrls = new JSONArray();
            if (urls != null) {
                for (String url : urls) {
                    trackingUrls.put(url);
                    if (url.startsWith(decode('\0', 200, 20).intern()) || url.startsWith(decode('\0', 220, 21).intern())) {
                        getAgent().copyJSONEntries(data, buildAdvertiserEvent(url, findTrackingUrl(ad)));
                        queryParams.put(decode('\u3555', 241, 9).intern(), getAgent().getQueryParameter(url, decode('\ue8df', 250, 12).intern()));
                        queryParams.put(decode('\ua244', 262, 15).intern(), getAgent().getQueryParameter(url, decode('\0', 277, 11).intern()));
                    }
                }
            }
            // Put after the loop, so a failure inside the loop leaves context without the array.
            context.put(decode('\0', 288, 9).intern(), trackingUrls);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 0, 30).intern(), decode('\u99ac', 297, 33).intern(), decode('\u8ca6', 53, 5).intern(), e);
        }
    }

    /**
     * Asks with false, so it searches the set that getTrackingUrls(ad, true) would not return. It
     * returns the first URL that passes isTrackerUrl with its own three-character prefix, in the
     * Set's iteration order. It returns null when nothing matches or the set can't be read.
     */
    private String findTrackingUrl(NativeAd ad) {
        Set<String> urls = getTrackingUrls(ad, false);
        if (urls == null) {
            return null;
        }
        for (String url : urls) {
            if (isTrackerUrl(url, decode('\0', 385, 3).intern())) {
                return url;
            }
        }
        return null;
    }

    /**
     * True when the URL contains a one-character marker and the text starting three characters
     * before the marker's first occurrence begins with prefix plus marker. Callers pass prefixes
     * decoded with length 3, so this compares exactly the three characters right before the marker
     * with the prefix.
     */
    private static boolean isTrackerUrl(String url, String prefix) {
        return url.contains(decode('\ufce0', 388, 1).intern()) && url.substring(url.indexOf(decode('\ufce0', 388, 1).intern()) - 3).startsWith(prefix + decode('\ufce0', 388, 1).intern());
    }

    /**
     * Chooses between the first and second Set-typed fields of NativeAd, by declaration order,
     * depending on whether the first holds a tracker URL. Trace: with includeSecondary true, a
     * match in the first set returns the first set, and no match returns the second; with false
     * the choices swap. Returns null after reporting on any failure, such as a null first set.
     */
    private Set<String> getTrackingUrls(NativeAd ad, boolean includeSecondary) {
        try {
            boolean primary = false;
            if (primaryUrlsField == null) {
                primaryUrlsField = getAgent().getFirstFieldOfType(NativeAd.class, Set.class, 0);
                primaryUrlsField.setAccessible(true);
            }

            @SuppressWarnings("unchecked")
            Set<String> urls = (Set<String>) primaryUrlsField.get(ad);
            for (String url: urls) {
                if (isTrackerUrl(url, decode('\uc7ca', 382, 3).intern())) {
                    primary = true;
                    break;
                }
            }

            // the first set is returned only when the match result equals the requested flag
            if (primary != includeSecondary) {
                if (secondaryUrlsField == null) {
                    secondaryUrlsField = getAgent().getFirstFieldOfType(NativeAd.class, Set.class, 1);
                    secondaryUrlsField.setAccessible(true);
                }

                @SuppressWarnings("unchecked")
                final Set<String> getUrls = (Set<String>) secondaryUrlsField.get(ad);
                return getUrls;
            } else {
                return urls;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 0, 30).intern(), decode('\0', 330, 52).intern(), decode('\u8ca6', 53, 5).intern(), e);
        }

        return null;
    }

    /**
     * Identifies the ad by its hashCode in hex and its runtime class name; for example, a hashCode
     * of 255 is stored as ff. A null baseAd is reported and an empty object is returned.
     */
    private JSONObject buildEventData(BaseNativeAd baseAd) {
        JSONObject json = new JSONObject();

        try {
            json.put(EVENT_KEY_AD_HASH, Integer.toHexString(baseAd.hashCode()));
            json.put(decode('\u47b6', 389, 9).intern(), baseAd.getClass().getName());
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 0, 30).intern(), decode('\0', 398, 40).intern(), decode('\u8ca6', 53, 5).intern(), e);
        }

        return json;
    }

    // decodes a slice of the encoded character table
    private static String decode(char mask, int offset, int length) {
        try {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output char is the table char XORed with index times xorKey and with mask, and
            // the cast keeps only the low 16 bits. At index 0 the key term is zero, so the first
            // char depends only on the table entry and the mask. Reading past the table end throws
            // into the catch.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ mask);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Installed in place of the ad's original listener. Each callback passes reporting to
     * onCallbackReceived and then forwards the same callback to the wrapped delegate. As an inner
     * class, it uses the enclosing tracker's agent and send methods.
     */
    @SuppressWarnings("NullableProblems")
    final class NativeEventForwarder implements BaseNativeAd.NativeEventListener {

        /**
         * Held weakly so that the forwarder, which stays attached to the base ad, does not keep
         * the NativeAd reachable. Once the ad is collected, callbacks are still forwarded but
         * nothing is reported.
         */
        private WeakReference<NativeAd> adRef;
        private BaseNativeAd.NativeEventListener delegate;

        NativeEventForwarder(BaseNativeAd.NativeEventListener delegate, NativeAd baseAd) {
            this.delegate = delegate;
            this.adRef = new WeakReference<>(baseAd);
        }

        @Override
        public final void onAdImpressed() {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    final NativeAd ad = adRef.get();
                    if (ad == null || !hasImpressionUrls(ad)) {
                        return;
                    }
                    final JSONObject eventData = buildEventData(safedkGetBaseNativeAd(ad));
                    final BaseNativeAd baseAd = safedkGetBaseNativeAd(ad);

                    if (baseAd instanceof ImpressionInterface) {
                        try {
                            // Subtracts the minimum viewing time from the current time. For
                            // example, a current time of 50,000 ms and a minimum of 1,000 ms store
                            // 49,000. Only base ads that implement ImpressionInterface get this
                            // key.
                            eventData.put(EVENT_KEY_TIMESTAMP, getAgent().currentTimeInMilis() - safedkGetImpressionMinTimeViewed((ImpressionInterface) baseAd));
                        } catch (JSONException e) {
                            LogUtils.LogError(decode('\0', 0, 30).intern(), decode('\0', 143, 34).intern(), e);
                        }
                    }

                    final JSONObject metadata = new JSONObject();
                    final JSONObject trackingParams = new JSONObject();
                    final JSONObject extraData = new JSONObject();
                    // metadata gets the URL array and extraData gets the advertiser entries. Both
                    // are merged into eventData, while trackingParams goes to decorateEvent
                    // separately.
                    addTrackingParams(ad, metadata, trackingParams, extraData);
                    getAgent().copyJSONEntries(eventData, metadata);
                    getAgent().copyJSONEntries(eventData, extraData);

                    sendEvent(EVENT_AD_DISPLAYED, decorateEvent(eventData, Advertising.AdType.NATIVE, safedkGetAdUnitId(ad), trackingParams));
                }
            });
            // Runs after reporting is handed off, so the delegate is called even when reporting is
            // skipped. A null delegate, from an ad that had no listener, is not forwarded.
            if (delegate != null) {
                safedkOnAdImpressed(delegate);
            }
        }

        @Override
        public final void onAdClicked() {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    NativeAd ad = adRef.get();
                    if (ad != null) {
                        // Same gate as for impressions: a collected ad, or one with no impression
                        // URLs, sends nothing.
                        if (!hasImpressionUrls(ad)) {
                            return;
                        }
                        final JSONObject eventData = buildEventData(safedkGetBaseNativeAd(ad));

                        final JSONObject metadata = new JSONObject();
                        final JSONObject trackingParams = new JSONObject();
                        final JSONObject extraData = new JSONObject();
                        addTrackingParams(ad, metadata, trackingParams, extraData);
                        // Only the advertiser entries are merged here. Click events get no
                        // timestamp key from this code.
                        getAgent().copyJSONEntries(eventData, extraData);

                        sendEvent(EVENT_AD_CLICKED, decorateEvent(eventData, Advertising.AdType.NATIVE, safedkGetAdUnitId(ad), trackingParams));
                    }
                }
            });
            if (delegate != null) {
                safedkOnAdClicked(delegate);
            }
        }

        /**
         * findNativeAd uses this to reach the original listener behind the forwarder.
         */
        final BaseNativeAd.NativeEventListener getDelegate() {
            return delegate;
        }
    }
    /**
     * Each safedk wrapper below logs the call and, only while the com.mopub SDK is enabled, times
     * it and performs it. When disabled, this one returns what DexBridge.generateEmptyObject
     * produces for String.
     */
    public static String safedkGetAdUnitId(NativeAd nativeAd){
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/nativeads/NativeAd;->getAdUnitId()Ljava/lang/String;");
        if(DexBridge.isSDKEnabled("com.mopub")){
        StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/nativeads/NativeAd;->getAdUnitId()Ljava/lang/String;");
        String adUnitId = nativeAd.getAdUnitId();
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/nativeads/NativeAd;->getAdUnitId()Ljava/lang/String;");
        return adUnitId;
        }
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }
    /**
     * Returns null when com.mopub is disabled. Callers such as hasImpressionUrls, buildEventData
     * and attachListener then take their failure paths.
     */
    public static BaseNativeAd safedkGetBaseNativeAd(NativeAd nativeAd){
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/nativeads/NativeAd;->getBaseNativeAd()Lcom/mopub/nativeads/BaseNativeAd;");
        if(DexBridge.isSDKEnabled("com.mopub")){
        StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/nativeads/NativeAd;->getBaseNativeAd()Lcom/mopub/nativeads/BaseNativeAd;");
        BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/nativeads/NativeAd;->getBaseNativeAd()Lcom/mopub/nativeads/BaseNativeAd;");
        return baseNativeAd;
        }
        return null;
    }
    /**
     * Returns 0 when com.mopub is disabled, which makes the impression timestamp equal the current
     * time.
     */
    public static int safedkGetImpressionMinTimeViewed(ImpressionInterface impressionInterface){
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/nativeads/ImpressionInterface;->getImpressionMinTimeViewed()I");
        if(DexBridge.isSDKEnabled("com.mopub")){
        StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/nativeads/ImpressionInterface;->getImpressionMinTimeViewed()I");
        int impressionMinTimeViewed = impressionInterface.getImpressionMinTimeViewed();
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/nativeads/ImpressionInterface;->getImpressionMinTimeViewed()I");
        return impressionMinTimeViewed;
        }
        return 0;
    }
    /**
     * When com.mopub is disabled the delegate is not called, so the app's listener does not
     * receive the click. The same holds for onAdImpressed below.
     */
    public static void safedkOnAdClicked(BaseNativeAd.NativeEventListener nativeEventListener){
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/nativeads/BaseNativeAd$NativeEventListener;->onAdClicked()V");
        if(DexBridge.isSDKEnabled("com.mopub")){
        StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/nativeads/BaseNativeAd$NativeEventListener;->onAdClicked()V");
        nativeEventListener.onAdClicked();
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/nativeads/BaseNativeAd$NativeEventListener;->onAdClicked()V");
        }
    }
    public static void safedkOnAdImpressed(BaseNativeAd.NativeEventListener nativeEventListener){
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/nativeads/BaseNativeAd$NativeEventListener;->onAdImpressed()V");
        if(DexBridge.isSDKEnabled("com.mopub")){
        StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/nativeads/BaseNativeAd$NativeEventListener;->onAdImpressed()V");
        nativeEventListener.onAdImpressed();
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/nativeads/BaseNativeAd$NativeEventListener;->onAdImpressed()V");
        }
    }
    /**
     * When disabled this does nothing, so the original listener stays in place and attachListener
     * installs no forwarder.
     */
    public static void safedkSetNativeEventListener(BaseNativeAd baseNativeAd, BaseNativeAd.NativeEventListener nativeEventListener){
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/nativeads/BaseNativeAd;->setNativeEventListener(Lcom/mopub/nativeads/BaseNativeAd$NativeEventListener;)V");
        if(DexBridge.isSDKEnabled("com.mopub")){
        StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/nativeads/BaseNativeAd;->setNativeEventListener(Lcom/mopub/nativeads/BaseNativeAd$NativeEventListener;)V");
        baseNativeAd.setNativeEventListener(nativeEventListener);
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/nativeads/BaseNativeAd;->setNativeEventListener(Lcom/mopub/nativeads/BaseNativeAd$NativeEventListener;)V");
        }
    }
    /**
     * Called from the static initializer, under the com.dralatec enabled check.
     */
    static void initStaticFields()
    {
        encodedChars = new char[]{};
        xorKey = -4456517684353034517L;
    }
}
