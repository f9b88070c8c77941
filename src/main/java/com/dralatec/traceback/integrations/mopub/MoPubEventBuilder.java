/*
 * Builds and enriches JSON event objects that describe ad activity for an ad connector, on top of
 * AdConnectorEventHandler. buildBaseEvent creates the base record, buildFlaggedEvent adds one
 * boolean field to it, and decorateEvent merges extras into a copy and stamps integration,
 * connector and version fields. Ad response data is read through static wrappers that check
 * DexBridge.isSDKEnabled and time each real call with StartTimeStats. sendAdResponseToJs either
 * reports at once or passes the response body to a JavaScript utility and completes the listener
 * from its callback. Field keys and messages come from decode, which reads encodedChars and xorKey
 * as set by initStringTable in the static initializer.
 */
package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import android.text.TextUtils;

import com.mopub.network.AdResponse;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsonResultListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class MoPubEventBuilder extends AdConnectorEventHandler {

    /**
     * Character table that decode reads at offset plus index; it stays null until initStringTable
     * runs.
     */
    private static char[] encodedChars;
    /**
     * Per-index multiplier that decode mixes into each character along with the key passed in each
     * call.
     */
    private static long xorKey;

    Map<String, JSONObject> eventCache = new HashMap<String, JSONObject>();

    static {
        // The setup is logged and timed, and initStringTable runs only when DexBridge reports the
        // SDK enabled; otherwise encodedChars is never assigned.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/g;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/mopub/g;-><clinit>()V");
            initStringTable();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/g;-><clinit>()V");
        }
    }

    MoPubEventBuilder(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Puts five fields: the event name, the bid id, a true flag, a literal empty string and the
     * script from getWebViewJs. A JSONException is logged and the partly filled object is still
     * returned, so callers get a non-null object.
     */
    final JSONObject buildBaseEvent(String eventName, String bidId) {
            JSONObject strategyEvent = new JSONObject();
        try {
            strategyEvent.put(decode(14, '\u68a7', 0).intern(), eventName);
            strategyEvent.put(decode(14, '\0', 14).intern(), bidId);
            strategyEvent.put(decode(16, '\0', 28).intern(), true);
            strategyEvent.put(decode(9, '\ud4f7', 44).intern(), "");
            strategyEvent.put(decode(10, '\0', 53).intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decode(22, '\0', 63).intern(), decode(29, '\u5792', 85).intern() + e + decode(3, '\0', 114).intern() + e.getLocalizedMessage());
        }
            return strategyEvent;
    }

    /**
     * Starts from buildBaseEvent with the same two arguments and adds one more key set to true; if
     * that put fails, the base event is returned without it.
     */
    final JSONObject buildFlaggedEvent(String action, String instanceId) {
            JSONObject result;
                result = buildBaseEvent(action, instanceId);
                try {
                    result.put(decode(17, '\0', 117).intern(), true);
                } catch (JSONException e) {
                    LogUtils.LogError(decode(22, '\0', 63).intern(), decode(29, '\u5792', 85).intern() + e + decode(3, '\0', 114).intern() + e.getLocalizedMessage());
                }
            return result;

    }

    /**
     * All puts go into the object returned by copyJSONObject, not into baseEvent directly.
     */
    final JSONObject decorateEvent(JSONObject baseEvent, Advertising.AdType adType, String integration, JSONObject extras) {
        JSONObject ev = getAgent().copyJSONObject(baseEvent);

        // Extras are merged before the click-URL check, so a click URL that arrives only in extras
        // still yields a package name.
        if (extras != null) {
            getAgent().copyJSONEntries(ev, extras);
        }

        if (ev.has(EVENT_KEY_CLICK_URL)) {
            // The agent parses the package name out of the click URL; a failed put is only logged
            // and decoration goes on.
            String packageName = getAgent().extractPackageNameFromString(ev.optString(EVENT_KEY_CLICK_URL));
            try {
                ev.put(EVENT_KEY_AD_PACKAGE, packageName);
            } catch (JSONException e) {
                LogUtils.LogError(decode(22, '\0', 63).intern(), decode(35, '\0', 134).intern() + e.getLocalizedMessage());
            }
        }

        // With a null adType the value put is null, and org.json's put with a null value removes
        // that key instead of storing it.
        try {
            ev.put(decode(6, '\ucb35', 169).intern(), integration);
            ev.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            ev.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            ev.put(EVENT_KEY_IV, TracebackMoPub.CONNECTOR_VERSION);
            ev.put(EVENT_KEY_SIV, getConnector().getSdkVersion());

            // Reads the same decoded key that sendAdResponseToJs fills with the network type, to
            // decide whether the integration field is rewritten.
            String currentIntegrationName = ev.optString(decode(9, '\0', 175).intern());
            // A missing or empty value ends decoration, leaving the connector's own name as the
            // integration.
            if (TextUtils.isEmpty(currentIntegrationName)) {
                return ev;
            }

            // The first decoded value, also the one sendAdResponseToJs compares the network
            // against, keeps the connector name; the second skips the rewrite and reaches the same
            // final return.
            if (currentIntegrationName.equals(decode(11, '\u4172', 184).intern())) return ev;
            else if (!currentIntegrationName.equals(decode(4, '\0', 195).intern())) {
                String originalIntegrationName;
                // A trailing four-character suffix is cut at its last occurrence, so a value made
                // of X plus the suffix becomes X; any other value is used as it is.
                if (currentIntegrationName.endsWith(decode(4, '\0', 199).intern())) {
                    originalIntegrationName = currentIntegrationName.substring(0, currentIntegrationName.lastIndexOf(decode(4, '\0', 199).intern()));
                } else {
                    originalIntegrationName = currentIntegrationName;
                }
                // The integration field then carries the derived name, and the connector's name
                // moves to the plugin field.
                ev.put(EVENT_KEY_INTEGRATION, originalIntegrationName);
                ev.put(EVENT_KEY_PLGN, getConnector().getConnectorName());
        }
        } catch (JSONException e) {
            LogUtils.LogError(decode(22, '\0', 63).intern(), decode(27, '\0', 203).intern() + e.getLocalizedMessage());
        }

        return ev;
    }

    /**
     * Examples: one matching URL stores only the chosen URL; two URLs store the chosen one and the
     * array; an empty list stores no chosen URL, since a null put removes the key, and only an
     * empty array.
     */
    static JSONObject buildAdResponseJson(AdResponse adResponse) {
        JSONObject json = new JSONObject();
        try {
            List<String> impressionUrls = collectImpressionUrls(adResponse);

            String bestImpressionUrl = pickImpressionUrl(impressionUrls);
                json.put(decode(8, '\uda8f', 230).intern(), bestImpressionUrl);
                // The full list is added when no preferred URL was found or when there are several URLs
                if (bestImpressionUrl == null || impressionUrls.size() > 1) {
                json.put(decode(9, '\u54e1', 238).intern(), new JSONArray(impressionUrls));
                }
        } catch (JSONException e) {
            LogUtils.LogError(decode(22, '\0', 63).intern(), decode(48, '\0', 247).intern() + e.getLocalizedMessage());
        }
        return json;
    }

    /**
     * Tries the single-URL getter first; a NoSuchMethodError, raised when the linked ad library
     * has no such method, switches to the list getter. A null single URL leaves the list empty.
     */
    static List<String> collectImpressionUrls(AdResponse adResponse) {
        List<String> impressionUrls = new ArrayList<String>();
        try {
            String impressionUrl = safedkGetImpressionTrackingUrl(adResponse);
            if (impressionUrl != null) {
                impressionUrls.add(impressionUrl);
            }
        } catch (NoSuchMethodError e) {
            impressionUrls.addAll(safedkGetImpressionTrackingUrls(adResponse));
        }
        return impressionUrls;
    }

    /**
     * Linear scan returning the first URL that contains the decoded marker, or null when none does
     * or the list is empty.
     */
    private static String pickImpressionUrl(List<String> impressionUrls) {
            for (String url : impressionUrls) {
                if (url.contains(decode(17, '\0', 295).intern())) {
                    return url;
            }
        }
        return null;
    }

    /**
     * Reports network type, creative id and ad type. The listener is called directly when the
     * network equals one decoded value or a JSONException occurs; otherwise the callback calls it
     * on both of its paths.
     */
    final void sendAdResponseToJs(AdResponse adResponse, final JsonResultListener resultListener) {
        final JSONObject result = new JSONObject();
        try {
            final String network = safedkGetNetworkType(adResponse);
            result.put(decode(9, '\0', 175).intern(), network);
            result.put(decode(15, '\0', 312).intern(), safedkGetDspCreativeId(adResponse));
            result.put(decode(8, '\0', 327).intern(), safedkGetAdType(adResponse));

            // Only a network different from that value sends the body to JavaScript; a null
            // network also goes this way and is passed as an empty string.
            if (!decode(11, '\u4172', 184).intern().equals(network)) {
                final String func = decode(20, '\0', 335).intern();
                final String networkName = network != null ? network : "";
                final String html = safedkGetStringBody(adResponse);

                // The return after this call keeps the final onResult below from firing ahead of
                // the callback, which completes the listener itself.
                callUtilsJsFunction(new JsCallback() {
                    @Override
                    public void onResult(String data) {
                        try {
                            JSONObject statusData = new JSONObject(data);

                            // Without the error key, the JS result minus the empty marker is
                            // merged into result; with it, the error text is taken out and
                            // reported with the remaining data, and result goes out without those
                            // fields.
                            if (!statusData.has(CallbackStrings.decode('\u41eb', "", "", "", -274956714).intern())) {
                                statusData.remove(EVENT_KEY_EMPTY);
                                getAgent().copyJSONEntries(result, statusData);
                            } else {
                                String rawError = (String) statusData.remove(CallbackStrings.decode('\u41eb', "", "", "", -274956714).intern());

                                getAgent().sendErrorForIntegration(CallbackStrings.decode('\0', "", "", "", 0).intern(), rawError, CallbackStrings.decode('\u4343', "", "", "", 2047248261).intern(), null, statusData);
                            }
                        } catch (Exception e) {
                            // Parse or merge failures are reported with the function name
                            // appended, and result is still delivered just below.
                            getAgent().sendErrorForIntegration(CallbackStrings.decode('\0', "", "", "", 0).intern(), CallbackStrings.decode('\ud513', "", "", "", -731872322).intern() + func, CallbackStrings.decode('\u4343', "", "", "", 2047248261).intern(), e);
                        }

                        resultListener.onResult(result);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // A JS error is reported, and the listener still receives the three fields
                        // set before the call.
                        getAgent().sendErrorForIntegration(CallbackStrings.decode('\0', "", "", "", 0).intern(), errorMessage, CallbackStrings.decode('\u4343', "", "", "", 2047248261).intern(), null);
                        resultListener.onResult(result);
                    }
                }, func, networkName, html);
                return;
                }
        } catch (JSONException e) {
            LogUtils.LogError(decode(22, '\0', 63).intern(), decode(45, '\ufedf', 355).intern() + e.getLocalizedMessage());
        }
        resultListener.onResult(result);
    }

    /**
     * Any exception, including the NullPointerException from a null clickUrl at the first match
     * call, makes the method return null.
     */
    static String extractRedirectUrl(String clickUrl) {
        try {
                String redirectUrl;

            // A URL that matches the decoded pattern is already the target and is returned as it
            // is.
            if (clickUrl.matches(decode(24, '\u4cf5', 400).intern())) {
                    return clickUrl;
            } else if (clickUrl.contains(decode(7, '\udf5c', 424).intern())) {
                    // Skips eight characters from the start of a seven-character marker, one past
                    // its end; for example, a marker at index 10 keeps the text from index 18 on.
                    redirectUrl = clickUrl.substring(clickUrl.indexOf(decode(7, '\udf5c', 424).intern()) + 8);
            } else if (clickUrl.contains(decode(13, '\0', 431).intern())) {
                // Takes the text from the last four-character marker that comes before the
                // thirteen-character marker; if none does, lastIndexOf gives -1, substring throws,
                // and the catch returns null.
                redirectUrl = clickUrl.substring(clickUrl.substring(0, clickUrl.indexOf(decode(13, '\0', 431).intern())).lastIndexOf(decode(4, '\0', 444).intern()));
                } else {
                redirectUrl = null;
                }

            if (redirectUrl != null) {
                // The text is cut at the first one-character delimiter and then URL-decoded with
                // the charset named by the decoded string.
                redirectUrl = redirectUrl.contains(decode(1, '\0', 448).intern()) ? redirectUrl.substring(0, redirectUrl.indexOf(decode(1, '\0', 448).intern())) : redirectUrl;
                return URLDecoder.decode(redirectUrl, decode(5, '\uffbe', 449).intern());
            } else {
                return null;
                }
        } catch (Exception ignored) {
                return null;
            }
    }

    /**
     * Returns null when the click URL has no value for the decoded query parameter; otherwise
     * returns that value as a DOMAIN-type advertiser id along with destinationUrl. A JSONException
     * returns the partly filled object.
     */
    final JSONObject buildAdvertiserEvent(String clickUrl, String destinationUrl) {
        final String id = getAgent().getQueryParameter(clickUrl, decode(9, '\0', 454).intern());
            if (id == null) {
                return null;
            }

        JSONObject advertiserEvent = new JSONObject();
        try {
            advertiserEvent.put(EVENT_KEY_ADVERTISER_ID, id);
            advertiserEvent.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
            advertiserEvent.put(EVENT_KEY_DESTINATION_URL, destinationUrl);
            return advertiserEvent;
        } catch (JSONException ignored) {
            }
        return advertiserEvent;
    }

    /**
     * Moves six URL and advertiser fields out of strategyEvent into a new object, and the caller's
     * object loses them. optString with a null default returns null for missing keys, and putting
     * null stores nothing, so absent fields stay absent.
     */
    final JSONObject extractAdvertiserFields(JSONObject strategyEvent) {
        JSONObject snapshot = new JSONObject();

        String key = EVENT_KEY_DESTINATION_URL;
        try {
            snapshot.put(key, strategyEvent.optString(key, null));
        } catch (JSONException ignored) {
        }

        key = EVENT_KEY_FINAL_URL;
        try {
            snapshot.put(key, strategyEvent.optString(key, null));
        } catch (JSONException ignored) {
        }

        key = EVENT_KEY_SOURCE_URL;
        try {
            snapshot.put(key, strategyEvent.optString(key, null));
        } catch (JSONException ignored) {
        }

        key = EVENT_KEY_ADVERTISER_ID;
        try {
            snapshot.put(key, strategyEvent.optString(key, null));
        } catch (JSONException ignored) {
        }

        key = EVENT_KEY_ADVERTISER_ID_TYPE;
        try {
            snapshot.put(key, strategyEvent.optString(key, null));
        } catch (JSONException ignored) {
        }

        key = EVENT_KEY_ADVERTISER_ID_SOURCE;
        try {
            snapshot.put(key, strategyEvent.optString(key, null));
        } catch (JSONException ignored) {
        }

        // Removal comes after all six copies, so every value is read before strategyEvent changes.
        strategyEvent.remove(EVENT_KEY_DESTINATION_URL);
        strategyEvent.remove(EVENT_KEY_FINAL_URL);
        strategyEvent.remove(EVENT_KEY_SOURCE_URL);
        strategyEvent.remove(EVENT_KEY_ADVERTISER_ID);
        strategyEvent.remove(EVENT_KEY_ADVERTISER_ID_TYPE);
        strategyEvent.remove(EVENT_KEY_ADVERTISER_ID_SOURCE);
        return snapshot;
    }

    // Decodes an entry of the encoded string table
    private static String decode(int length, char key, int offset) {
        try {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output char is the table char XOR index times xorKey XOR key, cut to 16 bits.
            // At index 0 the product is zero, so only the table char XOR key remains. Callers must
            // keep offset plus length within the table.
            chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Every wrapper here logs, returns DexBridge.generateEmptyObject for its return type when the
     * SDK is disabled, and otherwise times the real call between startMeasure and stopMeasure.
     */
    public static String safedkGetAdType(AdResponse response) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/network/AdResponse;->getAdType()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/network/AdResponse;->getAdType()Ljava/lang/String;");
        String adType = response.getAdType();
        instance.stopMeasure("Lcom/mopub/network/AdResponse;->getAdType()Ljava/lang/String;");
        return adType;
    }

    public static String safedkGetDspCreativeId(AdResponse response) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/network/AdResponse;->getDspCreativeId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/network/AdResponse;->getDspCreativeId()Ljava/lang/String;");
        String dspCreativeId = response.getDspCreativeId();
        instance.stopMeasure("Lcom/mopub/network/AdResponse;->getDspCreativeId()Ljava/lang/String;");
        return dspCreativeId;
    }

    public static String safedkGetImpressionTrackingUrl(AdResponse response) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/network/AdResponse;->getImpressionTrackingUrl()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub",
                "Lcom/mopub/network/AdResponse;->getImpressionTrackingUrl()Ljava/lang/String;");
        // A NoSuchMethodError from this call leaves between startMeasure and stopMeasure, so
        // stopMeasure is skipped; collectImpressionUrls catches the error.
        String impressionTrackingUrl = response.getImpressionTrackingUrl();
        instance.stopMeasure("Lcom/mopub/network/AdResponse;->getImpressionTrackingUrl()Ljava/lang/String;");
        return impressionTrackingUrl;
    }

    public static List safedkGetImpressionTrackingUrls(AdResponse response) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/network/AdResponse;->getImpressionTrackingUrls()Ljava/util/List;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (List) DexBridge.generateEmptyObject("Ljava/util/List;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub",
                "Lcom/mopub/network/AdResponse;->getImpressionTrackingUrls()Ljava/util/List;");
        List<String> impressionTrackingUrls = response.getImpressionTrackingUrls();
        instance.stopMeasure("Lcom/mopub/network/AdResponse;->getImpressionTrackingUrls()Ljava/util/List;");
        return impressionTrackingUrls;
    }

    public static String safedkGetNetworkType(AdResponse response) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/network/AdResponse;->getNetworkType()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/network/AdResponse;->getNetworkType()Ljava/lang/String;");
        String networkType = response.getNetworkType();
        instance.stopMeasure("Lcom/mopub/network/AdResponse;->getNetworkType()Ljava/lang/String;");
        return networkType;
    }

    public static String safedkGetStringBody(AdResponse response) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/network/AdResponse;->getStringBody()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/network/AdResponse;->getStringBody()Ljava/lang/String;");
        // This body is the HTML that sendAdResponseToJs hands to the JavaScript utility.
        String stringBody = response.getStringBody();
        instance.stopMeasure("Lcom/mopub/network/AdResponse;->getStringBody()Ljava/lang/String;");
        return stringBody;
    }

    /**
     * Assigns both inputs that decode reads; in this class it is called only from the static
     * initializer.
     */
    static void initStringTable() {
        encodedChars = new char[]{};
        xorKey = 4274754426885987330L;
    }

    // Decoding state for the strings used by the JavaScript result callback
    private static final class CallbackStrings {
        /**
         * XORed into every output char of decode below, together with intMask and charMask.
         */
        private static long xorKey = 328856840920533183L;
        private static int intMask;
        private static char charMask;

        static {
            Logger.d("");
            if (DexBridge.isSDKEnabled("")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("", "");
                init();
                instance.stopMeasure("");
            }
        }

        static void init() {
        }

        // Decodes a string by running a key stream over the encoded characters
        static String decode(char seed, String cipherText, String keyState, String keyTable, int shift) {
            try {
            // A null argument makes a later clone or length access throw, which sends control to
            // the catch.
            char[] table = keyTable != null ? keyTable.toCharArray() : null;
            char[] state = keyState != null ? keyState.toCharArray() : null;
            char[] input = cipherText != null ? cipherText.toCharArray() : null;
            // Seed and shift are applied to clones: seed is XORed into the first state char and
            // shift is added to the third table char.
            char[] stateCopy = state.clone();
            char[] tableCopy = table.clone();
            stateCopy[0] = (char) (seed ^ stateCopy[0]);
            tableCopy[2] += (char) shift;
            int length = input.length;
            char[] output = new char[length];
            for (int index = 0; index < length; index++) {
                // ModularMixer.mixPair updates the state from the table at each step, and the
                // output uses state slot (index + 3) % 4: index 0 reads slot 3 and index 1 reads
                // slot 0, so the state needs at least four chars.
                ModularMixer.mixPair(stateCopy, tableCopy, index);
                output[index] = (char) (input[index] ^ stateCopy[(index + 3) % 4] ^ xorKey ^ intMask ^ charMask);
            }
            return new String(output);
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }
    }
}
