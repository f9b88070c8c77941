/*
 * Builds JSON event payloads for Inneractive ad callbacks and reads ad details out of Inneractive
 * SDK objects. buildEvent adds the app key, impression id, ad and creative types, unit display
 * type and connector name and versions to the agent's copy of the base parameters; the app key is
 * found once by reflection on IAConfigManager and then cached. getCreativeType, buildClickUrlJson
 * and getUnitDisplayType read the ad content of an InneractiveAdSpot, while isDirectClickUrl
 * inspects a click URL already stored in a JSON object. Each call into the Inneractive SDK goes
 * through a safedk wrapper that logs it, returns a fallback when that SDK is disabled and times it
 * with StartTimeStats; key strings come from decodeString, whose table and key the static
 * initializer sets.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import android.text.TextUtils;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.config.enums.UnitDisplayType;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base ad listener for the Inneractive integration.
 */
abstract class InneractiveAdListener extends AdConnectorEventHandler {

    /**
     * Character table read by decodeString; it is assigned only in safedkInitStatics, so it stays
     * null when the static initializer skips that call.
     */
    private static char[] decodeTable;
    /**
     * Multiplier combined with each character's index during decoding.
     */
    private static long decodeKey;
    // Counters updated across calls; their parity selects branches.
    private static int flipCounter = 1;
    /**
     * Second counter; every assignment reduces its value modulo 128, so it stays within 0..127.
     * Inside decodeString a local variable named i shadows it.
     */
    private static int i;

    static {
        // Logs the class initialization and, only when DexBridge reports the SDK id enabled, sets
        // up the decode statics inside a StartTimeStats measurement.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/m;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/m;-><clinit>()V");
            safedkInitStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/m;-><clinit>()V");
        }
    }

    /**
     * The base handler keeps the connector and supplies the getAgent and getConnector calls used
     * throughout.
     */
    InneractiveAdListener(DralatecConnector agent) {
        super(agent);
    }
    /**
     * Cached app key. It stays null until findAppKey succeeds, so a failed lookup is tried again
     * on the next buildEvent call.
     */
    private String appKey;

    /**
     * Fills the object returned by the agent's copyJSONObject for baseParams. A null adType,
     * creativeType or unitDisplayType is put as a null value, which org.json treats as removing
     * that key.
     */
    final JSONObject buildEvent (
        JSONObject baseParams,
        Advertising.AdType adType,
        String impressionId,
        Advertising.CreativeType creativeType,
        UnitDisplayType unitDisplayType) {

        String unitDisplayTypeStr = null;
        int counter = flipCounter + 45;
        i = counter % 128;
        if (counter % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        // Looks the key up lazily on first use, not in the constructor.
        if (appKey == null) {
            appKey = findAppKey();
            flipCounter = (i + 107) % 128;
        }

        JSONObject result = getAgent().copyJSONObject(baseParams);
        try {
            result.put(decodeString(0, 7, '\0').intern(), appKey);
            result.put(decodeString(7, 8, '\0').intern(), impressionId);
            // The ternary avoids calling getValue on a missing ad type; the creative type line
            // below follows the same pattern.
            result.put(EVENT_KEY_AD_TYPE, ((adType == null) == true) ? null : adType.getValue());
            result.put(EVENT_KEY_CREATIVE_TYPE, ((creativeType == null) == true) ? null : creativeType.getValue());
            String str = decodeString(15, 6, '\0').intern();
            // unitDisplayTypeStr keeps its initial null when no display type is given, so the put
            // below then leaves that key out.
            if((unitDisplayType == null) == true) {

            } else {
                i = (flipCounter + 7) % 128;
                unitDisplayTypeStr = safedkUnitDisplayTypeToString(unitDisplayType);
            }
            result.put(str, unitDisplayTypeStr);
            // The integration name, integration version and SDK version all come from the
            // connector, not from the ad.
            result.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            result.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            result.put(EVENT_KEY_SIV, getConnector().getSdkVersion());

        } catch (JSONException e) {
            // On a JSONException the message is logged and the object is still returned with
            // whatever keys were put before the failure.
            LogUtils.LogError(decodeString(21, 30, '\0').intern(), new StringBuilder().append(decodeString(51, 27, '\u5d2f').intern()).append(e.getLocalizedMessage()).toString());
        }

        return result;
    }

    /**
     * Creates a new object holding the spot id, the creative id, the script from getWebViewJs and
     * a fixed true flag.
     */
    final JSONObject buildWebViewParams (String spotId, String creativeId) {
        JSONObject result = new JSONObject();

        try {
            result.put(decodeString(78, 14, '\u5d2e').intern(), spotId);
            result.put(decodeString(92, 14, '\0').intern(), creativeId);
            result.put(decodeString(106, 10, '\u3c1c').intern(), getWebViewJs());
            result.put(decodeString(116, 16, '\0').intern(), true);
            i = (flipCounter + 125) % 128;
        } catch (JSONException e) {
            // Logs both the exception and its message; the partly filled object is still returned.
            LogUtils.LogError(decodeString(21, 30, '\0').intern(), new StringBuilder().append(decodeString(132, 29, '\0').intern()).append(e).append(decodeString(161, 3, '\uf904').intern()).append(e.getLocalizedMessage()).toString());
        }

        flipCounter = (i + 91) % 128;
        if (flipCounter % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }

        return result;
    }

    // Looks up the IAConfigManager instance and parses the value out of one of its string fields.
    private String findAppKey() {
        // The lookup has two stages: first find the IAConfigManager instance, then scan its String
        // fields for one holding embedded JSON.
        IAConfigManager configManager = null;
        try {
            FieldDefinition fieldDefinition = getAgent().createFieldDefBuilder().setTypeToFind(IAConfigManager.class).build();
            // Reading with get(null) succeeds only for a static field; any failure is reported
            // through sendErrorForIntegration and yields null.
            configManager = (IAConfigManager)getAgent().getField(IAConfigManager.class, fieldDefinition).get(null);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(21, 30, '\0').intern(), decodeString(166, 19, '\ubd11').intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }

        // With no instance there are no fields to scan.
        if (!(configManager != null)) {
            return null;
        }

        int counter = flipCounter + 109;
        i = counter % 128;
        try {
            List<Field> configFields;
            // The counter's parity picks the modifier mask passed to the field search, 5 in one
            // branch and 2 in the other.
            if (counter % 2 != 0) {
                configFields = getAgent().getFields(IAConfigManager.class, getAgent().createFieldDefBuilder().setTypeToFind(String.class).addModifiersToInclude(5).build());
            } else {
                configFields = getAgent().getFields(IAConfigManager.class, getAgent().createFieldDefBuilder().setTypeToFind(String.class).addModifiersToInclude(2).build());
            }

            // Tries each String field in the order the agent returns them and stops at the first
            // non-null value that starts and ends with the two delimiter strings.
            for (Field configField : configFields) {
                flipCounter = (i + 51) % 128;
                String value = (String)configField.get(configManager);
                if (value != null) {
                    counter = flipCounter + 119;
                    i = counter % 128;
                    if ((counter % 2 != 0) ? value.startsWith(decodeString(30526, 0, '\u2da8').intern()) : value.startsWith(decodeString(164, 1, '\u2da8').intern())) {
                        if (value.endsWith(decodeString(165, 1, '\0').intern())) {
                            // Returns parseKeyFromJson's result directly, so a matching field
                            // without the nested key ends the search with null instead of trying
                            // later fields.
                            return parseKeyFromJson(value);
                        }
                    }
                }
                flipCounter = (i + 59) % 128;
            }
        } catch (Exception e) {
            // A reflection failure while reading a field is reported and the method falls through
            // to return null.
            getAgent().sendErrorForIntegration(decodeString(21, 30, '\0').intern(), decodeString(166, 19, '\ubd11').intern(), getConnector().getConnectorDisplayName(), e);
        }

        return null;
    }

    /**
     * Parses the text as JSON, takes the nested object under one key and returns the string under
     * a second key inside it. A missing inner key gives the empty string from optString, while a
     * missing nested object or invalid JSON gives null.
     */
    private static String parseKeyFromJson(String jsonString)  {
        try {
            JSONObject rootJson = new JSONObject(jsonString);

            JSONObject appJson = rootJson.optJSONObject(decodeString(185, 3, '\0').intern());
            if (appJson != null) {
                String appKey = appJson.optString(decodeString(188, 2, '\u7378').intern());
                int counter = flipCounter + 1;
                i = counter % 128;
                if (counter % 2 == 0) {
                    return appKey;
                } else {
                    int length = 9 / 0;
                    return appKey;
                }
            }
        } catch (JSONException e) {
            // Invalid JSON yields null below.
        }

        flipCounter = (i + 3) % 128;
        return null;
    }


    /**
     * Returns VIDEO only when the spot is non-null, its ad content is non-null and safedkIsVideoAd
     * reports true; every other case is HTML. Because the wrappers return null or false when the
     * Inneractive SDK is disabled, a disabled SDK always yields HTML.
     */
    static Advertising.CreativeType getCreativeType(InneractiveAdSpot spot) {
        int counter = flipCounter + 1;
        i = counter % 128;
        boolean hasAdContent = false;

        if (spot != null) {
            counter = i + 47;
            flipCounter = counter % 128;
            if (counter % 2 == 0) {
                com.fyber.inneractive.sdk.c.f iaAd = safedkGetAdContent(spot);
                Object[] objArr = null;
                int length = objArr.length;
                hasAdContent = iaAd != null;
            } else {
                hasAdContent = safedkGetAdContent(spot) != null;
            }
            if (hasAdContent) {
                flipCounter = (i + 45) % 128;
            }
        }

        // The short-circuit ensures safedkGetAdContent is not called for a null spot or missing
        // content; the content is fetched a second time here.
        if (!hasAdContent || !safedkIsVideoAd(safedkGetAdContent(spot))) {
            return Advertising.CreativeType.HTML;
        }
        counter = i + 19;
        flipCounter = counter % 128;
        if (counter % 2 == 0) {
            ((InneractiveAdListener) null).superHashCode();
        }
        return Advertising.CreativeType.VIDEO;
    }

    /**
     * Returns an object holding the ad content's click-through URL, or null when the spot or its
     * content is missing or the counter sum is odd.
     */
    final JSONObject buildClickUrlJson(InneractiveAdSpot spot) {
        i = (flipCounter + 53) % 128;
        boolean shouldAssign = false;
        if (spot != null && safedkGetAdContent(spot) != null) {
            int counter = flipCounter + 21;
            i = counter % 128;
            if (counter % 2 == 0) {
                shouldAssign = true;
            }
        } else {
            flipCounter = (i + 87) % 128;
        }
        if(shouldAssign) {
            JSONObject jsonObject = new JSONObject();
            try {
                // With the SDK disabled the URL is DexBridge's generated empty string; a
                // JSONException is ignored and the object is returned without the key.
                jsonObject.put(EVENT_KEY_DESTINATION_URL, safedkGetClickThroughUrl(safedkGetAdContent(spot)));
            } catch (JSONException e) {}

            return jsonObject;
        }

        return null;
    }

    /**
     * Searches the spot's fields through the agent for a non-null UnitDisplayType value, reading
     * candidate fields with the FieldGetter below, guided by a one-element name list and 3 as the
     * last argument.
     */
    final UnitDisplayType getUnitDisplayType(InneractiveAdSpot spot) {
        boolean pathContainsRequiredParts = false;
        try {
            int counter = flipCounter + 79;
            i = counter % 128;
            if (counter % 2 != 0) {
                ((InneractiveAdListener) null).superHashCode();
            }
            if (spot != null) {
                counter = i + 121;
                flipCounter = counter % 128;
                if (counter % 2 != 0) {
                    pathContainsRequiredParts = safedkGetAdContent(spot) != null;
                } else {
                    com.fyber.inneractive.sdk.c.f adContent = safedkGetAdContent(spot);
                    int zero = 49 / 0;
                    pathContainsRequiredParts = adContent != null;
                }
            }

            if (pathContainsRequiredParts) {
                // Captured so the anonymous FieldGetter can reach the outer instance's agent.
                final InneractiveAdListener listener = this;
                ObjectField field = getAgent().getObjectField(spot, new ObjectFieldChecker() {
                    @Override
                    public boolean check(ObjectField objectField) {
                        // A field matches only when its declared type is assignable to
                        // UnitDisplayType and it currently holds a value, so null fields of that
                        // type are passed over.
                        return UnitDisplayType.class.isAssignableFrom(objectField.getField().getType()) && objectField.getValue() != null;
                    }
                }, new FieldGetter() {
                    @Override
                    public Field[] get(Object object) {
                        return listener.getAgent().getFields(object, true);
                    }
                }, Arrays.asList(decodeString(190, 22, '\0').intern()), 3);

                // If no matching field is found the method returns null rather than a default
                // type.
                if (field != null) {
                    return (UnitDisplayType) field.getValue();
                }
            }

            return null;

        } catch (Exception e) {
            // Any exception during the search is reported to the agent and null is returned.
            getAgent().sendErrorForIntegration(decodeString(21, 30, '\0').intern(), decodeString(212, 27, '\u7005').intern(), getConnector().getConnectorDisplayName(), e);
        }

        return null;
    }

    /**
     * Treats a missing or empty click URL as direct. If the URL starts with the short prefix, the
     * result is whether it also starts with the longer prefix; a URL without the short prefix
     * returns true. clickUrlJson must be non-null.
     */
    final boolean isDirectClickUrl(JSONObject clickUrlJson) {
        String clickUrl;
        int counter = flipCounter + 89;
        i = counter % 128;
        if (counter % 2 != 0) {
            clickUrl = clickUrlJson.optString(EVENT_KEY_CLICK_URL);
            boolean empty = TextUtils.isEmpty(clickUrl);
            int zero = 15 / 0;
            if (empty) {
                return true;
            }
        } else {
            clickUrl = clickUrlJson.optString(EVENT_KEY_CLICK_URL);
            if (TextUtils.isEmpty(clickUrl)) {
                return true;
            }
        }
        if(clickUrl.startsWith(decodeString(239, 5, '\0').intern())) {
            boolean startsWith = clickUrl.startsWith(decodeString(244, 12, '\0').intern());
            flipCounter = (i + 39) % 128;
            return startsWith;
        }
        return true;
    }

    // Decodes an obfuscated string from the static table.
    private static String decodeString(int magnitude, int length, char offset) {
        try {
        i = (flipCounter + 99) % 128;
        // A length of zero skips the loop, so no table entry is read.
        char[] chars = new char[length];
        int i = 0;
        while ((i < length) ? true : false) {
            int j;
            InneractiveAdListener.i = (flipCounter + 5) % 128;
            if (!(InneractiveAdListener.i % 2 != 0)) {
                j = i + magnitude;
                chars[i] = (char)((decodeTable[j] ^ i * decodeKey) ^ offset);
                i++;
            } else {
                j = i - magnitude;
                chars[i] = (char)((decodeTable[j] ^ i * decodeKey) | offset);
                i += 8;
            }
        }

        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Returns null instead of calling the SDK when Inneractive is disabled, which callers read as
     * no ad content.
     */
    public static com.fyber.inneractive.sdk.c.f safedkGetAdContent(InneractiveAdSpot spot) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getAdContent()Lcom/fyber/inneractive/sdk/c/f;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inneractive",
                "Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getAdContent()Lcom/fyber/inneractive/sdk/c/f;");
        com.fyber.inneractive.sdk.c.f adContent = spot.getAdContent();
        instance.stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getAdContent()Lcom/fyber/inneractive/sdk/c/f;");
        return adContent;
    }

    /**
     * When the SDK is disabled it returns DexBridge's generated empty String instead of calling
     * toString.
     */
    public static String safedkUnitDisplayTypeToString(UnitDisplayType unitDisplayType) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;->toString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inneractive",
                "Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;->toString()Ljava/lang/String;");
        String s = unitDisplayType.toString();
        instance.stopMeasure("Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;->toString()Ljava/lang/String;");
        return s;
    }

    /**
     * Same fallback as safedkUnitDisplayTypeToString; adContent must be non-null when the SDK is
     * enabled.
     */
    public static String safedkGetClickThroughUrl(com.fyber.inneractive.sdk.c.f adContent) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/c/f;->getClickThroughUrl()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inneractive",
                "Lcom/fyber/inneractive/sdk/c/f;->getClickThroughUrl()Ljava/lang/String;");
        String clickThroughUrl = adContent.getClickThroughUrl();
        instance.stopMeasure("Lcom/fyber/inneractive/sdk/c/f;->getClickThroughUrl()Ljava/lang/String;");
        return clickThroughUrl;
    }

    /**
     * Reports false when the SDK is disabled, which makes getCreativeType choose HTML.
     */
    public static boolean safedkIsVideoAd(com.fyber.inneractive.sdk.c.f adContent) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/c/f;->isVideoAd()Z");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/c/f;->isVideoAd()Z");
        boolean videoAd = adContent.isVideoAd();
        instance.stopMeasure("Lcom/fyber/inneractive/sdk/c/f;->isVideoAd()Z");
        return videoAd;
    }

    /**
     * In the code shown it is called only from the static initializer, so decodeTable and
     * decodeKey are set at most once.
     */
    static void safedkInitStatics() {
        decodeTable = new char[]{};
        decodeKey = -7053034625181390692L;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
