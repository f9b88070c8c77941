/*
 * Builds the JSON parameter objects that an ad-connector event handler sends for Flurry ads, and
 * reads Flurry SDK internals through reflection to fill them. Version lookup first picks a Flurry
 * SDK class by probing candidates for a private final HandlerThread field, then reads a public
 * final String from an instance that class returns. Map and list fields on ad objects are searched
 * for matching entries, and destination URLs and campaign links are parsed with regular
 * expressions. Every key and pattern comes from decryptString, which depends on the static fields
 * set in the class initializer. Reflection failures are reported through the agent and turn into
 * null results.
 */
package com.dralatec.traceback.integrations.flurry;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import android.os.HandlerThread;
import android.util.Pair;

import com.flurry.android.FlurryAgent;
import com.flurry.sdk.bp;
import com.flurry.sdk.ck;
import com.flurry.sdk.cl;
import com.flurry.sdk.jg;
import com.flurry.sdk.jw;
import com.flurry.sdk.kh;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

abstract class FlurryEventBuilder extends AdConnectorEventHandler {

    /**
     * Passes the connector to the superclass; getConnector() later supplies the connector name and
     * display name for event params and error reports.
     */
    FlurryEventBuilder(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Builds a fresh object with the impression id, the ad network and a boolean entry fixed to
     * true. A JSONException is only logged, so the caller may get an object holding fewer than the
     * three entries.
     */
    static JSONObject newEventParams(String impressionId, String adNetwork) {
        JSONObject ret = new JSONObject();
        try {
            ret.put(decryptString(14, '\u9d64', 0).intern(), impressionId);
            ret.put(decryptString(14, '\0', 14).intern(), adNetwork);
            ret.put(decryptString(16, '\u9baa', 28).intern(), true);

        } catch (JSONException e) {
            LogUtils.LogError(decryptString(23, '\u98e6', 44).intern(), decryptString(29, '\0', 67).intern() + e + decryptString(3, '\u2e65', 96).intern() + e.getLocalizedMessage());
        }

        return ret;
    }

    /**
     * Works on the object returned by copyJSONObject and adds ad type, integration name, a
     * constant, the Flurry release version, the reflected SDK version and the event name.
     */
    final JSONObject buildEventParams(JSONObject params, Advertising.AdType adType, String eventName) {

        JSONObject ret = getAgent().copyJSONObject(params);

        try {

            // When adType is null, put with a null value removes any existing ad-type key rather
            // than storing null, following org.json semantics.
            ret.put(EVENT_KEY_AD_TYPE, (adType != null ? adType.getValue() : null));
            ret.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());

            ret.put(EVENT_KEY_IV, decryptString(5, '\u0a22', 99).intern());
            ret.put(EVENT_KEY_SIV, getFlurryReleaseVersion());
            // findSdkVersion can return null, in which case this key is removed rather than set.
            ret.put(decryptString(8, '\ubf12', 104).intern(), findSdkVersion());
            ret.put(decryptString(9, '\u303a', 112).intern(), eventName);

        } catch (JSONException e) {
            LogUtils.LogError(decryptString(23, '\u98e6', 44).intern(), decryptString(27, '\u5e75', 121).intern() + e.getLocalizedMessage());
        }
        return ret;
    }

    /**
     * Returns null when no candidate Flurry class is found, when no declared method returns that
     * class, or when any reflective step throws; throws are reported to the agent.
     */
    private String findSdkVersion() {
        String sdkVersion = null;

        try {
            Class flurryClass = findFlurryClass();
            if (flurryClass == null){
                return null;
            }

            // Get the version
            Method[] ms = flurryClass.getDeclaredMethods();

            // Scans declared methods for the first one whose return type is the Flurry class
            // itself and invokes it statically with no arguments. The loop stops at the first
            // non-null result, so a later method returning the same type is never tried.
            for (int j = 0; j < ms.length; j++) {
                Method m = ms[j];
                if (m.getReturnType().equals(flurryClass)) {
                    Object agentInstance = m.invoke(null);
                    if (agentInstance != null) {
                        // On the instance's runtime class, asks the agent for a String field that
                        // is public and final; its value is taken as the version.
                        Field ff = getAgent()
                                .getField(
                                        agentInstance.getClass(),
                                        getAgent()
                                                .createFieldDefBuilder()
                                                .setTypeToFind(String.class)
                                                .addModifiersToInclude(
                                                        Modifier.FINAL)
                                                .addModifiersToInclude(
                                                        Modifier.PUBLIC)
                                                .build());
                        sdkVersion = (String) ff.get(agentInstance);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString(23, '\u98e6', 44).intern(), decryptString(20, '\0', 148).intern(), getConnector().getConnectorDisplayName(), e);
        }

        return sdkVersion;
    }

    /**
     * Candidates are probed in a fixed order and the first class holding a private final
     * HandlerThread field wins. Reordering the checks changes which class is chosen when more than
     * one matches. Null means no candidate qualified.
     */
    private Class findFlurryClass() {
        Class flurryClass = null;

        FieldDefinition flurryFieldDefinition = getAgent()
                .createFieldDefBuilder()
                .setTypeToFind(HandlerThread.class)
                .addModifiersToInclude(Modifier.PRIVATE)
                .addModifiersToInclude(Modifier.FINAL).build();

        // A failing lookup only skips to the next candidate class
        try {
            if (getAgent().getField(jw.class, flurryFieldDefinition) != null) {
                return jw.class;
            }
        } catch (Throwable ignored) {
        }

        try {
            if (getAgent().getField(jg.class, flurryFieldDefinition) != null) {
                return jg.class;
            }
        } catch (Throwable ignored) {
        }

        try {
            if (getAgent().getField(kh.class, flurryFieldDefinition) != null) {
                return kh.class;
            }
        } catch (Throwable ignored) {
        }

        try {
            if (getAgent().getField(cl.class, flurryFieldDefinition) != null) {
                return cl.class;
            }
        } catch (Throwable ignored) {
        }

        try {
            if (getAgent().getField(ck.class, flurryFieldDefinition) != null) {
                return ck.class;
            }
        } catch (Throwable ignored) {
        }

        try {
            if (getAgent().getField(bp.class, flurryFieldDefinition) != null) {
                return bp.class;
            }
        } catch (Throwable ignored) {
        }

        // Reached only when every probe failed or threw; flurryClass is still null here.
        return flurryClass;
    }

    /**
     * Finds, through the agent, a field on the object (starting at initialInheritance, with the
     * destination keys) that holds a map of lists, then delegates to findMatchingEntry. Returns
     * null if no such field is found.
     */
    final Pair<String, Object> findObjectEntry(Object object, int initialInheritance, Integer index) {
        ObjectField destinationField = getAgent().getObjectField(object,
                new ObjectFieldChecker() {
                    @Override
                    public boolean check(ObjectField objectField) {
                        // A field qualifies only if its declared type is exactly Map, its value is
                        // non-empty, and the value under its first key is an ArrayList. Only that
                        // first entry is inspected.
                        if (objectField.getField().getType()
                                .equals(Map.class)) {

                            HashMap map = (HashMap) objectField
                                    .getValue();
                            if ((map == null)
                                    || (map.size() <= 0)) {
                                return false;
                            }

                            Object firstKey = map
                                    .keySet().toArray()[0];
                            Object firstEntry = map
                                    .get(firstKey);
                            if (firstEntry instanceof ArrayList) {
                                return true;
                            }
                        }

                        return false;
                    }
                }, new FieldGetter() {
                    @Override
                    public Field[] get(Object object) {
                        // Supplies the candidate fields to inspect: the agent's field list for the
                        // object, with the true flag passed through.
                        return getAgent()
                                .getFields(object, true);
                    }
                }, buildDestinationKeys(),
                initialInheritance);

        Pair<String, Object> result = null;
        if (destinationField != null) {
            HashMap<String, ArrayList> mapObject = (HashMap) destinationField
                    .getValue();
            result = findMatchingEntry(mapObject, index);
        }
        return result;
    }

    /**
     * Walks keys in HashMap iteration order, then each list in order. With a null index the first
     * entry of the first non-empty list is returned.
     */
    private Pair<String, Object> findMatchingEntry(HashMap<String, ArrayList> map, Integer index) {
        for (String key : map.keySet()) {
            for (Object entry : map.get(key)) {
                if (index == null) {
                    // no index given: return the first entry
                    return new Pair<>(key, entry);
                }
                // With an index, the entry's class must have a LinkedList field; its elements are
                // checked by text. For index 3, an element matches when its toString contains the
                // constant prefix immediately followed by "3". This is a substring test, not
                // equality.
                FieldDefinition linkedListFieldDef = getAgent()
                        .createFieldDefBuilder()
                        .setTypeToFind(
                                LinkedList.class).build();
                Field field = getAgent().getField(
                        entry.getClass(),
                        linkedListFieldDef);

                if (field != null) {
                    try {
                        LinkedList<Object> parameters = (LinkedList<Object>) field
                                .get(entry);
                        for (Object param : parameters) {
                            String paramString = param.toString();
                            if (paramString
                                    .contains(decryptString(13, '\u5af5', 168).intern() + index)) {
                                return new Pair<>(key.toString(), entry);
                            }
                        }
                    } catch (Exception e) {
                        // A failure reading one entry is reported and the scan moves on to the
                        // next entry instead of aborting.
                        getAgent().sendErrorForIntegration(decryptString(23, '\u98e6', 44).intern(), decryptString(34, '\0', 181).intern(), getConnector().getConnectorDisplayName(), e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the two field keys passed to getObjectField when locating the destination map.
     */
    static List<String> buildDestinationKeys() {
        return Arrays.asList(decryptString(14, '\ubf41', 215).intern(), decryptString(18, '\u237a', 229).intern());
    }

    /**
     * Takes the first final field whose type is assignable to Object (not an exact match),
     * skipping List, Map and LinkedList types. Its toString has every occurrence of a
     * one-character string removed. String.replace is literal, not regex. Returns null if no field
     * or value is found, or on error.
     */
    final String extractFieldValue(Object object) {
        try {
            FieldDefinition fieldDefinition = getAgent()
                    .createFieldDefBuilder()
                    .setTypeToFind(Object.class)
                    .addModifiersToInclude(Modifier.FINAL)
                    .searchForExactType(false)
                    .addTypeToIgnore(List.class)
                    .addTypeToIgnore(Map.class)
                    .addTypeToIgnore(LinkedList.class).build();
            Field field = getAgent().getField(
                    object.getClass(), fieldDefinition);
            if (field != null) {
                Object fieldVal = field
                        .get(object);
                if (fieldVal != null) {
                    return fieldVal.toString().replace(decryptString(1, '\0', 247).intern(), "");
                }
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString(23, '\u98e6', 44).intern(), decryptString(18, '\u870a', 248).intern(), getConnector().getConnectorDisplayName(), e);
        }
        return null;
    }

    /**
     * First tries four parameter names in order against the whole URL; the first match is then
     * read for a three-character query parameter. If that yields nothing, falls back to splitting
     * the regex capture and searching the parts with the same four names in the same order. Null
     * means no URL was found or an error occurred.
     */
    final JSONObject buildDestinationParams(String url) {

        if (url == null) {
            return null;
        }

        String matchedUrl = null;
        try {
            matchedUrl = matchParam(url, decryptString(15, '\uc0ef', 266).intern());
            matchedUrl = matchedUrl != null ? matchedUrl : matchParam(url, decryptString(13, '\u7d97', 281).intern());
            matchedUrl = matchedUrl != null ? matchedUrl : matchParam(url, decryptString(10, '\u0848', 294).intern());
            matchedUrl = matchedUrl != null ? matchedUrl : matchParam(url, decryptString(12, '\0', 304).intern());

            String decodedUrl = matchedUrl != null ? getAgent().getQueryParameter(matchedUrl, decryptString(3, '\0', 316).intern()) : null;
            if (decodedUrl == null) {
                Pattern matchUrlPattern = Pattern.compile(decryptString(22, '\0', 356).intern());
                Matcher matcher = matchUrlPattern.matcher(url);
                if (matcher.matches()) {
                    // String.split treats its argument as a regular expression, so the separator's
                    // characters are interpreted as regex syntax.
                    String[] encodedParams = matcher.group(1).split(decryptString(11, '\ucc38', 378).intern());
                    decodedUrl = findMatchingPart(encodedParams, decryptString(15, '\uc0ef', 266).intern());
                    decodedUrl = decodedUrl != null ? decodedUrl : findMatchingPart(encodedParams, decryptString(13, '\u7d97', 281).intern());
                    decodedUrl = decodedUrl != null ? decodedUrl : findMatchingPart(encodedParams, decryptString(10, '\u0848', 294).intern());
                    decodedUrl = decodedUrl != null ? decodedUrl : findMatchingPart(encodedParams, decryptString(12, '\0', 304).intern());
                }
            }
            if (decodedUrl == null) {
                return null;
            }

            // A JSONException from put is swallowed here, so the caller then receives an object
            // without the destination key.
            JSONObject ret = new JSONObject();
            try {
                ret.put(EVENT_KEY_DESTINATION_URL, decodedUrl);
            } catch (JSONException e) {
            }
            return ret;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString(23, '\u98e6', 44).intern(), decryptString(20, '\u8f5a', 319).intern(), getConnector().getConnectorDisplayName(), e);
        }
        return null;
    }

    /**
     * paramName is concatenated into the regex unescaped, so its characters act as pattern syntax.
     * The pattern is compiled on every call. matches() requires the whole URL to fit; on success,
     * capture group 1 is returned.
     */
    private static String matchParam(String url, String paramName) {
        Pattern idPattern = Pattern.compile(decryptString(3, '\ubf0b', 339).intern() + paramName + decryptString(14, '\0', 342).intern());
        Matcher matcher = idPattern.matcher(url);
        boolean flurryRequestId = matcher.matches();
        if (!flurryRequestId) {
            return null;
        } else {
            return matcher.group(1);
        }
    }

    /**
     * Returns the capture of the first part that both contains the prefix plus typeId and fully
     * matches the link pattern. Parts that contain the text but fail the full match are skipped.
     */
    private static String findMatchingPart(String[] parts, String typeId) {
        for (String part : parts) {
            if (part.contains(decryptString(11, '\uab28', 389).intern() + typeId)) {
                Pattern linkPortion = Pattern.compile(decryptString(25, '\u049a', 400).intern());
                Matcher matcher = linkPortion.matcher(part);
                if (matcher.matches()) {
                    return matcher.group(1);
                } else {
                    continue;
                }
            }
        }
        return null;
    }

    /**
     * The price and campaign-type patterns are matched independently, so either key may be absent
     * and an object with no keys is possible. Null input or a non-JSON failure returns null. A
     * JSONException returns whatever was added before it.
     */
    final JSONObject parseCampaignParams(String campaignLink) {
        if (campaignLink == null) {
            return null;
        }

        JSONObject params = new JSONObject();
        try {

            Matcher matcherPrice = Pattern.compile(decryptString(20, '\ub145', 425).intern()).matcher(campaignLink);
            Matcher matcherCampaignType = Pattern.compile(decryptString(32, '\u31a4', 445).intern()).matcher(campaignLink);

            if (matcherPrice.matches()) {
                params.put(EVENT_KEY_BID_PRICE, matcherPrice.group(1));
            }

            if (matcherCampaignType.matches()) {
                params.put(EVENT_KEY_CAMPAIGN_TYPE, matcherCampaignType.group(1));
            }

        } catch (JSONException e) {
            return params;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString(23, '\u98e6', 44).intern(), decryptString(24, '\0', 477).intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }
        return params;
    }

    /** Decoding algorithm **/
    private static long decodeKey;
    /**
     * Together with decodeKey, read by decryptString. Both are set only by initStaticFields, so
     * they stay at their defaults when the static block skips initialization.
     */
    private static char[] decodeChars;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/flurry/a;-><clinit>()V");
        // Runs initStaticFields only when the SDK is enabled, wrapping it in start and stop
        // measurements under the same identifier.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/flurry/a;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/flurry/a;-><clinit>()V");
        }
    }

    /**
     * Character i is decodeChars[offset + i] XOR (i * decodeKey) XOR key, narrowed to char. The
     * loop condition compares the ternary's result, so it runs exactly while i < length. Any
     * exception, such as an index beyond decodeChars or a null array, yields the empty string.
     */
    private static String decryptString(final int length, final char key, final int offset) {
        try {
        char[] result = new char[length];
        for (int i = 0; (i < length ? '\'' : '/') == '\'' ; i++) {
            result[i] = (char) (decodeChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
    /** End Decoding algorithm **/

    /** SafeDK: Call **/ 
    public static String getFlurryReleaseVersion() {
            Logger.d("FlurryAnalytics|SafeDK: Call> Lcom/flurry/android/FlurryAgent;->getReleaseVersion()Ljava/lang/String;");
            if (!DexBridge.isSDKEnabled("com.flurry")) {
                return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
            }
            StartTimeStats.getInstance().startMeasure("com.flurry", "Lcom/flurry/android/FlurryAgent;->getReleaseVersion()Ljava/lang/String;");
            String releaseVersion = FlurryAgent.getReleaseVersion();
            StartTimeStats.getInstance().stopMeasure("Lcom/flurry/android/FlurryAgent;->getReleaseVersion()Ljava/lang/String;");
            return releaseVersion;
    }
    /** End SafeDK: Call **/ 
    
    static void initStaticFields() {
        decodeKey = 3324218855914875202L;
        decodeChars = new char[]{};
    }
}
