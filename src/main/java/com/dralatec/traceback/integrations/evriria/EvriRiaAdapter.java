/*
 * Turns EvriRia ad events into enriched JSON records and hands them on to subclasses. buildEvent
 * copies an incoming event and adds site, placement, ad-type, integration and SDK-version fields.
 * currencyToJson finds a virtual-currency field inside an ad object by reflection and reads it,
 * and getPlacementMarkup does the same for a Placement field to get its ad markup. callUtilsJs
 * optionally runs a JavaScript step whose JSON result is merged into the event before processEvent
 * is called. Failures are reported through the agent's sendErrorForIntegration, and each SDK
 * getter goes through a fetch* wrapper that checks DexBridge first.
 */
package com.dralatec.traceback.integrations.evriria;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import android.text.TextUtils;

import com.evriria.sdk.EvriRiaSettings;
import com.evriria.sdk.EvriRiaVirtualCurrency;
import com.evriria.sdk.model.Placement;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base listener for the EvriRia integration
 * with shared event helpers
 */
abstract class EvriRiaAdapter extends AdConnectorEventHandler {
    // Encoded string table and key used by decode()
    private static char[] stringTable;
    /**
     * Set only by initStatics; decode multiplies it by the character index when it builds each
     * output char.
     */
    private static long stringKey;
    // Counters driving the obfuscated branch selection
    private static int stepCount;
    private static int stepState = 1;
    /**
     * Package-visible so subclasses can use it; every adapter instance starts with its own empty
     * map.
     */
    Map<String, JSONObject> cache;

    static {
        // initStatics runs only when DexBridge reports the package enabled; otherwise stringTable
        // stays null and every decode call falls into its catch and returns an empty string.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/evriria/e;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/evriria/e;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/evriria/e;-><clinit>()V");
        }
    }

    /**
     * The connector passed here is what getConnector() later returns for the integration name and
     * SDK version in buildEvent.
     */
    EvriRiaAdapter(DralatecConnector connector) {
        super(connector);

        cache = new HashMap<String, JSONObject>();
    }

    /**
     * Subclass hook that receives the event after the optional JavaScript step; callUtilsJs's
     * callback calls it once onResult finishes, whether the merge succeeded or not.
     */
    abstract void processEvent(JSONObject eventJSON, JSONObject origEventJSON);

    /**
     * Builds on the agent's copyJSONObject result rather than writing into eventJSON directly. On
     * a JSONException the error is logged and the event is returned with whatever fields were
     * already added, so callers still get an object back.
     */
    final JSONObject buildEvent(JSONObject eventJSON, Advertising.AdType adType, String placementFormat) {
        int i = stepCount + 39;
        stepState = i % 128;
        IAgent agent = getAgent();
        JSONObject event;
        event = agent.copyJSONObject(eventJSON);

        try {
            event.put(decode('\0', 0, 7).intern(), fetchSiteId());
            event.put(decode('\u032b', 7, 5).intern(), placementFormat);
            // Stays null when adType is null; org.json's put with a null value removes the key
            // instead of storing a JSON null, so the ad-type entry is simply absent in that case.
            Integer adTypeValue = null;
            if (adType != null) {
                int i2 = stepCount + 75;
                stepState = i2 % 128;
                adTypeValue = adType.getValue();
                if (i2 % 2 == 0) {
                    ((EvriRiaAdapter) null).superHashCode();
                }
            }
            event.put(EVENT_KEY_AD_TYPE, adTypeValue);

            // The integration field comes from the connector's name and the SIV field from its SDK
            // version, so both follow whichever connector built this adapter.
            event.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            event.put(EVENT_KEY_IV, decode('\ua996', 12, 5).intern());
            event.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
            return event;
        } catch (JSONException e) {
            LogUtils.LogError(decode('\0', 17, 24).intern(), decode('\u737a', 41, 27).intern() + e.getLocalizedMessage());
        }

        return event;
    }

    /**
     * Delegates the search to the agent's getObjectField: the checker accepts a field whose
     * declared type is EvriRiaVirtualCurrency, the getter lists candidate fields through
     * getFields(obj, true), and a single decoded name plus the limit 5 are passed through
     * unchanged. Returns null when nothing matches.
     */
    final EvriRiaVirtualCurrency findVirtualCurrency(Object adInstance) {
        EvriRiaAdapter _adapter = this;
        ObjectField field = getAgent().getObjectField(adInstance, new ObjectFieldChecker() {
            // check type
            @Override
            public boolean check(ObjectField field) {
                // isAssignableFrom tests the declared field type, so a field declared as Object or
                // an unrelated supertype is rejected even if it holds a currency at runtime.
                return EvriRiaVirtualCurrency.class.isAssignableFrom(field.getField().getType());
            }
        }, new FieldGetter() {
            @Override
            public Field[] get(Object foundObjects) {
                // Uses the captured outer adapter so the anonymous getter can reach getAgent().
                return _adapter.getAgent().getFields(foundObjects, true);
            }
        }, Arrays.asList(decode('\0', 68, 16).intern()), 5);

        // A null ObjectField means no field passed the checker, so there is no currency to read.
        if (field == null) {
            return null;
        }

        int i = stepCount + 103;
        stepState = i % 128;
        // The cast cannot fail for a matched field unless its value is of another runtime type; a
        // null value is returned as null.
        EvriRiaVirtualCurrency currency = (EvriRiaVirtualCurrency) field.getValue();
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i1 = stepState + 69;
        stepCount = i1 % 128;
        if (i1 % 2 != 0) {
            ((EvriRiaAdapter) null).superHashCode();
        }
        return currency;
    }

    /**
     * Returns null in two cases: when no currency field is found, and when anything throws, in
     * which case the exception is reported first. Name and amount are added only when the currency
     * is enabled, while buyer name and buyer price are always added. For example, a disabled
     * currency with buyer price 1.50 yields an object holding only the two buyer entries.
     */
    final JSONObject currencyToJson(Object adInstance) {
        EvriRiaVirtualCurrency virtualCurrency;
        JSONObject jsonCurrency;

        try {
            jsonCurrency = new JSONObject();
            virtualCurrency = findVirtualCurrency(adInstance);

            if (virtualCurrency != null) {
                int i = stepState + 115;
                stepCount = i % 128;
                // fetchEnabled also returns false when the SDK is disabled, which skips the name
                // and amount entries.
                boolean enabled = fetchEnabled(virtualCurrency);
                if (i % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                if (enabled) {
                    int i2 = stepCount + 27;
                    stepState = i2 % 128;
                    // If a getter returns null, put removes the key, so a missing name or amount
                    // leaves the entry out rather than writing a JSON null.
                    jsonCurrency.put(decode('\uf250', 84, 4).intern(), fetchName(virtualCurrency));
                    jsonCurrency.put(decode('\0', 88, 5).intern(), fetchAmount(virtualCurrency));
                }

                jsonCurrency.put(decode('\0', 93, 4).intern(), fetchBuyerName(virtualCurrency));
                jsonCurrency.put(decode('\0', 97, 4).intern(), fetchBuyerPrice(virtualCurrency));
            } else {
                return null;
            }
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decode('\0', 17, 24).intern(), decode('\ue878', 101, 17).intern(), decode('\0', 118, 7).intern(), ex);
            return null;
        }

        return jsonCurrency;
    }

    /**
     * Returns the markup from the first Placement-typed field of the given object. The result is
     * null when the input is null, when that field holds null, or when the lookup throws; only the
     * throwing case is reported.
     */
    final String getPlacementMarkup(Object placement) {
        int i = stepState + 33;
        stepCount = i % 128;
        try {
            if (i % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            if (placement != null) {
                // If getFirstFieldOfType yields null, the chained get throws a
                // NullPointerException, which the catch below reports.
                Placement placementObj = (Placement) getAgent().getFirstFieldOfType(placement.getClass(), Placement.class).get(placement);
                if (placementObj != null) {
                    return fetchAdMarkup(placementObj);
                }
            }
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decode('\0', 17, 24).intern(), decode('\0', 125, 22).intern(), decode('\0', 118, 7).intern(), ex);
            return null;
        }

        int i1 = stepState + 19;
        stepCount = i1 % 128;
        return null;
    }

    /**
     * An empty or null script skips the JavaScript round trip and goes straight to finishCallback.
     * Otherwise the result arrives later in the callback, which merges it into eventJSON and then
     * calls processEvent. Only synchronous failures from callUtilsJsFunction reach the outer
     * catch.
     */
    final void callUtilsJs(final JSONObject eventJSON, final String jsScript, final JSONObject origEventJSON) {
        int i = stepCount + 121;
        stepState = i % 128;
        try {
            // TextUtils.isEmpty treats both null and "" as empty.
            if (TextUtils.isEmpty(jsScript)) {
                finishCallback(eventJSON, origEventJSON);
                return;
            }

            // Captured as a final local so the anonymous callback and its static helper can reach
            // the adapter's agent and processEvent.
            final EvriRiaAdapter adapter = this;

            adapter.callUtilsJsFunction(new JsCallback() {
                private static long decodeKey = 8153887840855500867L;
                private static int callbackStepState;
                private static int callbackStepCount = 1;

                static {
                    Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/evriria/e$1;-><clinit>()V");
                    if (DexBridge.isSDKEnabled("com.dralatec")) {
                        StartTimeStats instance = StartTimeStats.getInstance();
                        instance.startMeasure("com.dralatec",
                                "Lcom/dralatec/traceback/integrations/evriria/e$1;-><clinit>()V");
                        initCallbackStatics();
                        instance.stopMeasure("Lcom/dralatec/traceback/integrations/evriria/e$1;-><clinit>()V");
                    }
                }

                // Parses the script result as JSON. If the decoded error key is absent, all
                // entries are copied into eventJSON. If it is present, that entry is removed and
                // reported along with the rest of the object. processEvent runs afterward on every
                // path, so the event proceeds even when the result could not be used.
                @Override
                public void onResult(String result) {
                    try {
                        // Throws JSONException for null or non-object text; the catch below
                        // reports it and the event then continues unenriched.
                        JSONObject jsDi = new JSONObject(result);

                        if (!jsDi.has(decodeString("").intern())) {
                            adapter.getAgent().copyJSONEntries(eventJSON, jsDi);
                            int i4 = callbackStepState + 85;
                            callbackStepCount = i4 % 128;
                        } else {
                            int i4 = callbackStepState + 107;
                            callbackStepCount = i4 % 128;
                            // remove returns the removed value; if it is not a String, the cast
                            // throws and the outer catch reports it instead.
                            String error = (String) jsDi.remove(decodeString("").intern());
                            adapter.getAgent().sendErrorForIntegration(decodeString("").intern(), error, decodeString("").intern(), null, jsDi);
                            if (i4 % 2 == 0) {
                                int length = ((Object[]) null).length;
                            }
                        }
                    } catch (Exception ex) {
                        adapter.getAgent().sendErrorForIntegration(decodeString("").intern(), decodeString("").intern(), decodeString("").intern(), ex);
                    }
                    adapter.processEvent(eventJSON, origEventJSON);
                }

                // Unlike onResult, this path does not call processEvent; it only passes the error
                // to sendErrorEvent.
                @Override
                public void onError(String error) {
                    int i3 = callbackStepCount + 61;
                    callbackStepState = i3 % 128;
                    adapter.sendErrorEvent(eventJSON, origEventJSON, error, null);
                    int i5 = callbackStepCount + 103;
                    callbackStepState = i5 % 128;
                }

                // Decodes an obfuscated string used by this callback
                private static String decodeString(String encoded) {
                    try {
                    char[] chars = null;
                    int i1 = callbackStepState + 47;
                    callbackStepCount = i1 % 128;
                    if (encoded != null) {
                        int i2 = callbackStepCount + 11;
                        callbackStepState = i2 % 128;
                        chars = encoded.toCharArray();
                        if (i2 % 2 != 0) {
                            int length = ((Object[]) null).length;
                        }
                        int i3 = callbackStepCount + 97;
                        callbackStepState = i3 % 128;
                    }
                    // Both the permutation and the XOR loop below use decodeKey; a null input
                    // leaves chars null, and any resulting exception is caught and turned into an
                    // empty string.
                    char[] permuted = CharPermutation.permuteChars(decodeKey, chars);

                    // From index 4 onward each char is XORed with one of the first four chars
                    // (index % 4) and with (index - 4) * decodeKey; for example, index 5 uses
                    // permuted[1] and decodeKey.
                    for (int index = 4; index < permuted.length; index++) {
                        permuted[index] = (char) (permuted[index] ^ permuted[index % 4] ^ (index - 4) * decodeKey);
                    }

                    // Drops the first four chars, which act only as key material; an array shorter
                    // than four gives a negative length and ends in the catch.
                    return new String(permuted, 4, permuted.length - 4);
                    } catch (Exception absent) {
                        // the hidden string's data is not in this build
                        return "";
                    }
                }

                // Empty body, so the static block's timing measurement wraps no work.
                static void initCallbackStatics() {}
            }, decode('\ufc4e', 147, 11).intern(), jsScript);
        } catch (Exception ex) {
            // Reports through sendErrorEvent, which subclasses may override, rather than calling
            // the agent directly.
            sendErrorEvent(eventJSON, origEventJSON, decode('\0', 158, 25).intern(), ex);
            return;
        }
        int i2 = stepState + 37;
        stepCount = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Not final, so subclasses can override it; callUtilsJs calls it in place of the JavaScript
     * step when the script is empty.
     */
    void finishCallback(JSONObject eventJSON, JSONObject origEventJSON) {
        int i = stepCount + 81;
        stepState = i % 128;
        if (i % 2 != 0) {
            return;
        }
        int zero = 36 / 0;
    }

    /**
     * Reports the error under this integration's decoded name and tag. The callback's onError and
     * callUtilsJs's catch both come through here, so an override changes error handling for both
     * paths.
     */
    void sendErrorEvent(JSONObject eventJSON, JSONObject origEventJSON, String error, Throwable exception) {
        int i = stepState + 25;
        stepCount = i % 128;
        getAgent().sendErrorForIntegration(decode('\0', 17, 24).intern(), error, decode('\0', 118, 7).intern(), exception);
        int i2 = stepCount + 35;
        stepState = i2 % 128;
        if (i2 % 2 == 0) {
            ((EvriRiaAdapter) null).superHashCode();
        }
    }

    // Decodes an obfuscated string from the string table
    private static String decode(char mask, int offset, int length) {
        try {
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int i3 = stepCount + 75;
            stepState = i3 % 128;
            if (i3 % 2 == 0) {
                chars[index] = (char) (stringTable[offset + index] % (index * stringKey) ^ mask);
                index += 56;
            } else {
                // Each output char is the table char XOR index * stringKey XOR mask, cut to 16
                // bits; at index 0 the key term is zero, so with mask '\0' the first char is
                // copied unchanged.
                chars[index] = (char) (stringTable[offset + index] ^ index * stringKey ^ mask);
                index++;
            }
            int i4 = stepState + 45;
            stepCount = i4 % 128;
        }
        // Any exception in the loop, such as reading past the end of the table, leads to the catch
        // and an empty string instead of a partial result.
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Each fetch* wrapper logs the call and returns DexBridge's generated empty object when the
     * SDK is disabled. Otherwise it times the real SDK call with StartTimeStats and returns that
     * call's result.
     */
    public static String fetchSiteId() {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/EvriRiaSettings;->getSiteId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/EvriRiaSettings;->getSiteId()Ljava/lang/String;");
        String siteId = EvriRiaSettings.getSiteId();
        instance.stopMeasure("Lcom/evriria/sdk/EvriRiaSettings;->getSiteId()Ljava/lang/String;");
        return siteId;
    }

    /**
     * Same guard and timing pattern as fetchSiteId, applied to the currency's amount.
     */
    public static BigDecimal fetchAmount(EvriRiaVirtualCurrency currency) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getAmount()Ljava/math/BigDecimal;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return (BigDecimal) DexBridge.generateEmptyObject("Ljava/math/BigDecimal;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getAmount()Ljava/math/BigDecimal;");
        BigDecimal amount = currency.getAmount();
        instance.stopMeasure("Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getAmount()Ljava/math/BigDecimal;");
        return amount;
    }

    /**
     * Same pattern, reading the buyer name that currencyToJson always writes.
     */
    public static String fetchBuyerName(EvriRiaVirtualCurrency currency) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getBuyerName()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getBuyerName()Ljava/lang/String;");
        String buyerName = currency.getBuyerName();
        instance.stopMeasure("Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getBuyerName()Ljava/lang/String;");
        return buyerName;
    }

    /**
     * Same pattern for the buyer price, also written on every successful currencyToJson path.
     */
    public static BigDecimal fetchBuyerPrice(EvriRiaVirtualCurrency currency) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getBuyerPrice()Ljava/math/BigDecimal;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return (BigDecimal) DexBridge.generateEmptyObject("Ljava/math/BigDecimal;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getBuyerPrice()Ljava/math/BigDecimal;");
        BigDecimal buyerPrice = currency.getBuyerPrice();
        instance.stopMeasure("Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getBuyerPrice()Ljava/math/BigDecimal;");
        return buyerPrice;
    }

    /**
     * Same pattern for the currency name, which is written only when the currency is enabled.
     */
    public static String fetchName(EvriRiaVirtualCurrency currency) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getName()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getName()Ljava/lang/String;");
        String name = currency.getName();
        instance.stopMeasure("Lcom/evriria/sdk/EvriRiaVirtualCurrency;->getName()Ljava/lang/String;");
        return name;
    }

    /**
     * When the SDK is disabled this returns false instead of a generated object, which makes
     * currencyToJson omit the name and amount.
     */
    public static boolean fetchEnabled(EvriRiaVirtualCurrency currency) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/EvriRiaVirtualCurrency;->isEnabled()Z");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/EvriRiaVirtualCurrency;->isEnabled()Z");
        boolean enabled = currency.isEnabled();
        instance.stopMeasure("Lcom/evriria/sdk/EvriRiaVirtualCurrency;->isEnabled()Z");
        return enabled;
    }

    /**
     * Same pattern; its result is what getPlacementMarkup returns for a non-null Placement.
     */
    public static String fetchAdMarkup(Placement placement) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/model/Placement;->getAdMarkup()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/model/Placement;->getAdMarkup()Ljava/lang/String;");
        String adMarkup = placement.getAdMarkup();
        instance.stopMeasure("Lcom/evriria/sdk/model/Placement;->getAdMarkup()Ljava/lang/String;");
        return adMarkup;
    }

    /**
     * Called only from the static block when the package is enabled; decode reads both values.
     */
    static void initStatics() {
        stringTable = new char[]{};
        stringKey = 3398514165198383417L;
    }

    /**
     * Returns the superclass's hashCode for this instance, bypassing any override in subclasses.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
