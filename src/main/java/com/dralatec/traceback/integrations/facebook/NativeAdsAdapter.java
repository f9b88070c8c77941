/*
 * Tracks Facebook Audience Network native ads. A listener wrapper catches click and impression
 * callbacks, builds a JSON description of the ad, sends a clicked or displayed event through the
 * inherited sendEvent, and then passes the callback on to the app's own listener. On an
 * impression, the ad's destination Uri is found by searching its fields with reflection and may be
 * unwrapped from a query parameter. The result is stored in objectCache under the ad's hex hash,
 * so a later click on the same ad can merge it into the click event. Short strings come from
 * decryptString, which reads a static table that initStaticData fills during class initialization.
 */
package com.dralatec.traceback.integrations.facebook;

import android.net.Uri;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract because subclasses supply isAdValid, which the impression path calls. objectCache,
 * getAgent, sendEvent, buildAdEvent and the EVENT_KEY constants come from AdEventConnectorBase.
 */
abstract class NativeAdsAdapter extends AdEventConnectorBase {
    /**
     * Source characters for decryptString, set only by initStaticData. If the static block skips
     * initialization, this stays null, and decryptString's catch turns each lookup into an empty
     * result.
     */
    private static char[] stringTable;
    /**
     * XOR key that decryptString multiplies by each character index.
     */
    private static long stringKey;
    // Counters that select between the alternate branches below.
    private static int flowState;
    private static int flowSeed = 1;

    static {
        // The static initializer logs first and runs initStaticData only when DexBridge reports
        // "com.dralatec" enabled. The start and stop measurements must name the same signature
        // string to pair up.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/j;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/j;-><clinit>()V");
            initStaticData();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/j;-><clinit>()V");
        }
    }

    NativeAdsAdapter(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Starts from describeAd's hash and class-name JSON and adds the destination URL. When the URL
     * has the checked prefix, it also adds a URL-decoded query parameter as the final URL. Returns
     * null, and caches nothing, when no destination is found.
     */
    private JSONObject buildAdData(Ad ad) {
        JSONObject data = describeAd(ad);

        // The cache entry is dropped before the lookup, so an ad whose destination is now missing
        // leaves no stale entry for a later click to merge.
        objectCache.remove(data.optString(EVENT_KEY_AD_HASH));

        String destinationUrl = findDestinationUrl(ad);
        if (destinationUrl == null) {
            return null;
        }

        try {
            data.put(EVENT_KEY_DESTINATION_URL, destinationUrl);

            // Extract resulting destination URL.
            if (destinationUrl.startsWith(decryptString('\0', 17, 0).intern())) {
                int step = flowSeed + 37;
                flowState = step % 128;
                String resultingUrl;

                // Both branches read one query parameter and URL-decode it with a named charset.
                // They differ only in the decrypted arguments they pass.
                if (step % 2 != 0) {
                    resultingUrl = URLDecoder.decode(
                            getAgent().getQueryParameter(destinationUrl, decryptString('\0', 3, 75).intern()),
                            decryptString('\0', 5, 27).intern());
                } else {
                    resultingUrl = URLDecoder.decode(
                            getAgent().getQueryParameter(destinationUrl, decryptString('\0', 4, 17).intern()),
                            decryptString('\0', 5, 21).intern());
                }

                data.put(EVENT_KEY_FINAL_URL, resultingUrl);
            }
        } catch (Exception e) {
            // A failed put or decode is reported here, but the data filled so far is still cached
            // and returned below. An ad may therefore have a destination URL and no final URL.
            getAgent().sendErrorForIntegration(decryptString('\uc58e', 33, 26).intern(),
                    decryptString('\0', 28, 59).intern(), decryptString('\ud5f9', 8, 87).intern(), e);
        }

        // Stored under the hex hash that onAdClicked looks up later, so an impression must run
        // before a click can merge this data.
        objectCache.put(data.optString(EVENT_KEY_AD_HASH), data);
        int next = flowSeed + 59;
        flowState = next % 128;
        return data;
    }

    /**
     * Searches the ad's fields for a Uri whose text starts with a decoded prefix and returns that
     * Uri as a string. A null ad or no match gives null. Any exception is reported through
     * sendErrorForIntegration and also gives null.
     */
    private String findDestinationUrl(Ad ad) {
        int step = flowState + 93;
        flowSeed = step % 128;
        String destinationUrl;

        try {
            if (step % 2 == 0) {
                // Intentionally fails on this path.
                int length = ((Object[]) null).length;
            }
            if (ad == null) return null;

            // The checker accepts a field, the getter lists fields per object through the agent,
            // and the list holds the same single decoded name that getFieldNames returns. The
            // trailing 3 is passed through as given.
            ObjectField nativeAd = getAgent().getObjectField(ad, new ObjectFieldChecker() {
                private static char[] checkerTable;
                private static int tableShift = 50;
                private static boolean reverseChars;
                private static boolean byteMode;
                private static int checkerState;
                private static int checkerSeed = 1;

                static {
                    Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/j$2;-><clinit>()V");
                    if (DexBridge.isSDKEnabled("com.dralatec")) {
                        StartTimeStats instance = StartTimeStats.getInstance();
                        instance.startMeasure("com.dralatec",
                                "Lcom/dralatec/traceback/integrations/facebook/j$2;-><clinit>()V");
                        initCheckerData();
                        instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/j$2;-><clinit>()V");
                    }
                }

                @Override
                public final boolean check(ObjectField field) {
                    // Only fields declared as Uri are inspected. Any other type falls through to
                    // false without reading the value.
                    if (field.getField().getType().equals(Uri.class)) {
                        int checkStep = checkerState + 125;
                        checkerSeed = checkStep % 128;
                        Uri value = (Uri) field.getValue();
                        if (checkStep % 2 == 0) {
                            // Intentionally fails on this path.
                            int length = ((Object[]) null).length;
                        }
                        // A Uri field that is declared but not yet set is rejected rather than
                        // matched.
                        if (value == null) {
                            return false;
                        }
                        // A match needs the Uri's full string form to begin with the decoded
                        // pattern, so a Uri with extra leading text is not accepted.
                        if (value.toString().startsWith(decodePattern(127, null, null, "").intern())) {
                            int matchStep = checkerState + 101;
                            checkerSeed = matchStep % 128;
                            int returnStep = checkerState + 81;
                            checkerSeed = returnStep % 128;
                            return true;
                        }
                    }
                    return false;
                }

                // The decoding mode depends on byteMode and reverseChars. Both the byte and char
                // modes read input from the last element back, look up table at the value adjusted
                // by offset, and subtract tableShift. With initCheckerData's settings, the byte
                // path is the one taken.
                private static String decodePattern(int offset, String chars, int[] codes, String bytes) {
                    try {
                    byte[] byteValues = bytes != null ? bytes.getBytes(Charset.forName("ISO-8859-1")) : null;
                    char[] charValues = chars != null ? chars.toCharArray() : null;
                    char[] table = checkerTable;
                    int shift = tableShift;
                    boolean useBytes = byteMode;
                    int index = 0;
                    if (useBytes) {
                        int decodeStep = checkerSeed + 17;
                        checkerState = decodeStep % 128;
                        int length = byteValues.length;
                        char[] result = new char[length];
                        for (; index < length; index++) {
                            // Java bytes are signed, so a byte above 0x7F is negative before the
                            // offset is added. For example, 0xC8 reads as -56, and with offset 127
                            // it selects table index 71.
                            result[index] = (char) (table[byteValues[length - 1 - index] + offset] - shift);
                        }
                        return new String(result);
                    }
                    if (reverseChars) {
                        int length = charValues.length;
                        char[] result = new char[length];
                        for (; index < length; index++) {
                            int decodeStep = checkerSeed + 37;
                            checkerState = decodeStep % 128;
                            result[index] = (char) (table[charValues[length - 1 - index] - offset] - shift);
                        }
                        return new String(result);
                    }
                    int length = codes.length;
                    char[] result = new char[length];
                    int position = 0;
                    while (position < length) {
                        int decodeStep = checkerSeed + 69;
                        checkerState = decodeStep % 128;
                        if (decodeStep % 2 != 0) {
                            // Intentionally fails on this path.
                            result[position] = (char) (table[codes[length / 0 / position] * offset] << shift);
                            position += 60;
                            continue;
                        }
                        result[position] = (char) (table[codes[length - 1 - position] - offset] - shift);
                        position++;
                    }
                    return new String(result);
                    } catch (Exception absent) {
                        // the hidden string's data is not in this build
                        return "";
                    }
                }

                // Sets the lookup table and both mode flags. Because byteMode is set true,
                // decodePattern never reaches its char or code paths.
                static void initCheckerData() {
                    checkerTable = new char[]{};
                    reverseChars = true;
                    byteMode = true;
                }
            }, new FieldGetter() {
                @Override
                public final Field[] get(Object object) {
                    // Each object's fields are listed by the agent with the flag true. The search
                    // relies on this getter to see the ad's declared fields.
                    return getAgent().getFields(object, true);
                }
            }, Arrays.asList(decryptString('\0', 17, 147).intern()), 3);

            if (nativeAd == null) {
                return null;
            }
            // The cast relies on the field returned by getObjectField having passed check. Check
            // accepts only non-null Uri values.
            destinationUrl = ((Uri) nativeAd.getValue()).toString();
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString('\uc58e', 33, 26).intern(),
                    decryptString('\u4c3b', 19, 95).intern(), decryptString('\ud5f9', 8, 87).intern(), e);
            return null;
        }

        int next = flowState + 57;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            // Intentionally fails on this path.
            int length = ((Object[]) null).length;
        }
        return destinationUrl;
    }

    /**
     * Returns a JSON object with the ad's hex hash and simple class name. On failure, the error is
     * reported and whatever was added so far is returned, never null.
     */
    private JSONObject describeAd(Ad ad) {
        JSONObject data = new JSONObject();

        try {
            // toHexString treats the hash as unsigned. A hashCode of 255 gives "ff", and -1 gives
            // "ffffffff". The same ad object therefore always maps to the same cache key.
            data
                    .put(EVENT_KEY_AD_HASH, Integer.toHexString(ad.hashCode()))
                    .put(decryptString('\0', 4, 114).intern(), ad.getClass().getSimpleName());
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString('\uc58e', 33, 26).intern(),
                    decryptString('\0', 29, 118).intern(), decryptString('\ud5f9', 8, 87).intern(), e);
        }

        int step = flowSeed + 87;
        flowState = step % 128;
        return data;
    }

    /**
     * Exposes the single field name that findDestinationUrl searches for, as a list.
     */
    static List<String> getFieldNames() {
        int step = flowSeed + 107;
        flowState = step % 128;
        List<String> fieldNames;
        if (step % 2 != 0) {
            // Intentionally fails on this path.
            String[] names = new String[0];
            names[1] = decryptString('\0', 97, 18953).intern();
            fieldNames = Arrays.asList(names);
        } else {
            fieldNames = Arrays.asList(decryptString('\0', 17, 147).intern());
        }
        return fieldNames;
    }

    /**
     * Each output character is table[offset + i] XOR (i * stringKey) XOR key. The long product is
     * truncated to char, so only its low 16 bits matter. At index 0 the product is 0, so the first
     * character is just table[offset] XOR key.
     */
    private static String decryptString(char key, int length, int offset) {
        try {
        int step = flowSeed + 119;
        flowState = step % 128;
        char[] result;
        int index;
        if (step % 2 != 0) {
            result = new char[length];
            index = 1;
        } else {
            result = new char[length];
            index = 0;
        }
        while (index < length) {
            int loopStep = flowState + 63;
            flowSeed = loopStep % 128;
            result[index] = (char) (int) (stringTable[offset + index] ^ index * stringKey ^ key);
            index++;
            int nextStep = flowState + 91;
            flowSeed = nextStep % 128;
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * When DexBridge reports the SDK disabled, a generated empty String is returned instead of
     * calling the ad. Otherwise ad.getPlacementId() is called between start and stop measurements.
     */
    public static String getAdPlacementId(Ad ad) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/Ad;->getPlacementId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("", "Lcom/facebook/ads/Ad;->getPlacementId()Ljava/lang/String;");
        String placementId = ad.getPlacementId();
        instance.stopMeasure("Lcom/facebook/ads/Ad;->getPlacementId()Ljava/lang/String;");
        return placementId;
    }

    /**
     * Runs once from the static initializer and fills the table and key that every decryptString
     * call reads.
     */
    static void initStaticData() {
        stringTable = new char[]{};
        stringKey = 4568252676761142426L;
    }

    /**
     * Wraps the app's listener. Errors and loads go straight through. Clicks and impressions first
     * queue tracking work through onCallbackReceived and are then passed on.
     */
    abstract class AdListenerWrapper implements AdListener {
        AdListener listener;
        /**
         * A weak reference, so remembering the last displayed ad does not keep that ad from being
         * garbage-collected.
         */
        private WeakReference<Ad> lastShownAd;

        AdListenerWrapper(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A null app listener is allowed. Nothing is forwarded in that case, and load and
            // error callbacks do no tracking at all.
            if (listener != null) {
                forwardError(listener, ad, adError);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (listener != null) {
                forwardAdLoaded(listener, ad);
            }
        }

        @Override
        public void onAdClicked(final Ad ad) {
            // Click tracking is queued before the app listener is called. The true flag is what
            // sets this apart from the impression call, which passes none.
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    int step = flowSeed + 71;
                    flowState = step % 128;
                    JSONObject data = describeAd(ad);
                    // This reads the data buildAdData cached at impression time for the same hash.
                    // A click on an ad with no recorded impression finds no entry to merge.
                    JSONObject clickData = objectCache.get(data.optString(EVENT_KEY_AD_HASH));
                    getAgent().copyJSONEntries(data, clickData);
                    // The event carries the merged JSON, the NATIVE ad type and the placement id.
                    // That id is read through getAdPlacementId, so it respects the DexBridge
                    // check.
                    sendEvent(EVENT_AD_CLICKED, buildAdEvent(data, Advertising.AdType.NATIVE, getAdPlacementId(ad)));
                    int next = flowState + 41;
                    flowSeed = next % 128;
                    if (next % 2 == 0) {
                        // Intentionally fails on this path.
                        int result = 22 / 0;
                    }
                }
            }, true);

            // The app's click callback is forwarded whether or not tracking succeeds, because
            // tracking runs inside the queued runnable.
            if (listener != null) {
                forwardAdClicked(listener, ad);
            }
        }

        @Override
        public void onLoggingImpression(final Ad ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                // Subtracted from every character in decodeMessage after the offset is added.
                private static int charShift = 166;
                private static int impressionState;
                private static int impressionSeed = 1;

                static {
                    Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/j$a$2;-><clinit>()V");
                    if (DexBridge.isSDKEnabled("com.dralatec")) {
                        StartTimeStats instance = StartTimeStats.getInstance();
                        instance.startMeasure("com.dralatec",
                                "Lcom/dralatec/traceback/integrations/facebook/j$a$2;-><clinit>()V");
                        initImpressionData();
                        instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/j$a$2;-><clinit>()V");
                    }
                }

                @Override
                public final void safeRun() {
                    int step = impressionSeed + 1;
                    impressionState = step % 128;
                    // An ad that fails the subclass check produces an error report with no
                    // exception and no displayed event, but the impression is still forwarded
                    // below.
                    if (!isAdValid(ad)) {
                        getAgent().sendErrorForIntegration(decodeMessage(true, 18, 33, 260, "").intern(),
                                decodeMessage(false, 16, 58, 256, "").intern(),
                                decodeMessage(true, 7, 8, 265, "").intern(), null);
                    } else {
                        int next = impressionState + 23;
                        impressionSeed = next % 128;
                        if (next % 2 == 0) {
                            // Intentionally fails on this path.
                            int length = ((Object[]) null).length;
                        }
                        // Repeated impression callbacks for the same ad object send a displayed
                        // event only once. A different ad, or one already garbage-collected,
                        // replaces the reference and is reported.
                        if (lastShownAd == null || lastShownAd.get() != ad) {
                            lastShownAd = new WeakReference<>(ad);

                            int displayStep = flowState + 35;
                            flowSeed = displayStep % 128;
                            JSONObject data = describeAd(ad);
                            // buildAdData also refreshes objectCache for this ad, which is what
                            // later click events merge from.
                            getAgent().copyJSONEntries(data, buildAdData(ad));
                            sendEvent(EVENT_AD_DISPLAYED, buildAdEvent(data, Advertising.AdType.NATIVE, getAdPlacementId(ad)));
                            int doneStep = flowSeed + 99;
                            flowState = doneStep % 128;
                            if (doneStep % 2 != 0) {
                                // Intentionally fails on this path.
                                int length = ((Object[]) null).length;
                            }
                        }
                    }
                }

                // Each character gets offset added and charShift subtracted, then the array is
                // rotated left by rotation and, when reverse is set, reversed. For example, with
                // "abcde" and rotation 2, split is 3 and the array becomes "cdeab"; reversing then
                // gives "baedc".
                private static String decodeMessage(boolean reverse, int rotation, int length, int offset, String source) {
                    try {
                    int step = impressionState + 77;
                    impressionSeed = step % 128;
                    int index = 0;
                    char[] chars = source != null ? source.toCharArray() : null;
                    char[] result = new char[length];
                    for (int i = 0; i < length; i++) {
                        // The arithmetic is done on int and cast back to char. For example, a
                        // source value of 10 with offset 256 becomes 266, and subtracting 166
                        // leaves 100.
                        result[i] = (char) (chars[i] + offset);
                        result[i] -= charShift;
                    }
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(result, 0, copy, 0, length);
                        // A rotation equal to length gives a split of 0, which leaves the
                        // characters in their original order.
                        int split = length - rotation;
                        System.arraycopy(copy, 0, result, split, rotation);
                        System.arraycopy(copy, rotation, result, 0, split);
                        int rotateStep = impressionSeed + 71;
                        impressionState = rotateStep % 128;
                    }
                    char[] output;
                    if (reverse) {
                        output = new char[length];
                        int reverseStep = impressionSeed + 19;
                        impressionState = reverseStep % 128;
                        for (; index < length; index++) {
                            int loopStep = impressionState + 35;
                            impressionSeed = loopStep % 128;
                            output[index] = result[length - index - 1];
                        }
                    } else {
                        output = result;
                    }
                    return new String(output);
                    } catch (Exception absent) {
                        // the hidden string's data is not in this build
                        return "";
                    }
                }

                // There is nothing to set here, because charShift and the counters are initialized
                // where they are declared.
                static void initImpressionData() {}
            });

            if (listener != null) {
                forwardLoggingImpression(listener, ad);
            }
        }

        /**
         * Each forward method logs the call and returns without calling the listener when
         * DexBridge reports the SDK disabled. Otherwise it times the listener call between a start
         * and a stop measurement.
         */
        public static void forwardAdClicked(AdListener listener, Ad ad) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdListener;->onAdClicked(Lcom/facebook/ads/Ad;)V");
            if (!DexBridge.isSDKEnabled("")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("",
                    "Lcom/facebook/ads/AdListener;->onAdClicked(Lcom/facebook/ads/Ad;)V");
            listener.onAdClicked(ad);
            instance.stopMeasure("Lcom/facebook/ads/AdListener;->onAdClicked(Lcom/facebook/ads/Ad;)V");
        }

        public static void forwardAdLoaded(AdListener listener, Ad ad) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdListener;->onAdLoaded(Lcom/facebook/ads/Ad;)V");
            if (!DexBridge.isSDKEnabled("")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("",
                    "Lcom/facebook/ads/AdListener;->onAdLoaded(Lcom/facebook/ads/Ad;)V");
            listener.onAdLoaded(ad);
            instance.stopMeasure("Lcom/facebook/ads/AdListener;->onAdLoaded(Lcom/facebook/ads/Ad;)V");
        }

        /**
         * The AdError is passed through to the app's listener unchanged, under the same enable
         * check and timing as the other forward methods.
         */
        public static void forwardError(AdListener listener, Ad ad, AdError adError) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdListener;->onError(Lcom/facebook/ads/Ad;Lcom/facebook/ads/AdError;)V");
            if (!DexBridge.isSDKEnabled("")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("",
                    "Lcom/facebook/ads/AdListener;->onError(Lcom/facebook/ads/Ad;Lcom/facebook/ads/AdError;)V");
            listener.onError(ad, adError);
            instance.stopMeasure("Lcom/facebook/ads/AdListener;->onError(Lcom/facebook/ads/Ad;Lcom/facebook/ads/AdError;)V");
        }

        /**
         * Reached from onLoggingImpression after the impression work is queued, so the app sees
         * the impression even when tracking fails or is skipped.
         */
        public static void forwardLoggingImpression(AdListener listener, Ad ad) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdListener;->onLoggingImpression(Lcom/facebook/ads/Ad;)V");
            if (!DexBridge.isSDKEnabled("")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("",
                    "Lcom/facebook/ads/AdListener;->onLoggingImpression(Lcom/facebook/ads/Ad;)V");
            listener.onLoggingImpression(ad);
            instance.stopMeasure("Lcom/facebook/ads/AdListener;->onLoggingImpression(Lcom/facebook/ads/Ad;)V");
        }

        /**
         * Verifies ad object.
         *
         * @param ad Ad object.
         * @return if an ad is valid.
         */
        public abstract boolean isAdValid(Ad ad);
    }
}
