/*
 * Builds ad-event JSON and recognises ad creative strings for the Facebook integration.
 * buildAdEvent enriches a copy of a raw event with the creative, the ad type, the connector name
 * and the SDK version. isAdUrl and isDecodedAdUrl test prefixes on the raw and URL-decoded
 * creative. findAdField has the agent walk an object's declared fields and keeps the first one
 * whose value yields a string through extractFirstString. All static methods read and write the
 * shared static counters opCounter and rotation, and their values decide which prefix or length
 * each check uses.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import android.text.TextUtils;

import com.facebook.ads.internal.DisplayAdController;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AdEventConnectorBase extends AdConnectorEventHandler {
    /**
     * Per-instance map from string keys to JSON objects, so each connector instance keeps its own
     * entries.
     */
    Map<String, JSONObject> objectCache = new HashMap();

    AdEventConnectorBase(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Works on the JSON returned by the agent's copyJSONObject rather than on rawEvent itself. A
     * JSONException while adding keys is only logged, and the partly filled event is still
     * returned.
     */
    final JSONObject buildAdEvent(JSONObject rawEvent, Advertising.AdType type, String creative) {
        int counter = rotation + 39;
        opCounter = counter % 128;
        JSONObject event = this.getAgent().copyJSONObject(rawEvent);

        try {
            if (counter % 2 == 0) {
                event.put(decryptString('\ua9c1', 11, 0).intern(), creative);
            } else {
                event.put(decryptString('\ua9c1', 122, 0).intern(), creative);
            }
            Integer adType;
            // With a null type, null is put under EVENT_KEY_AD_TYPE, and org.json's put removes
            // that key rather than storing a value.
            if (type != null) {
                adType = type.getValue();
                opCounter = (rotation + 115) % 128;
            } else {
                adType = null;
                opCounter = (rotation + 95) % 128;
            }
            event.put(EVENT_KEY_AD_TYPE, adType);
            event.put(EVENT_KEY_INTEGRATION, this.getConnector().getConnectorName());
            event.put(EVENT_KEY_IV, decryptString('\0', 5, 11).intern());
            event.put(EVENT_KEY_SIV, this.getConnector().getSdkVersion());
        } catch (JSONException ex) {
            LogUtils.LogError(decryptString('\ufa83', 25, 16).intern(), decryptString('\ue510', 27, 41).intern() + ex.getLocalizedMessage());
        }

        return event;
    }

    /**
     * Null or empty input gives false, since TextUtils.isEmpty covers both. A creative must start
     * with one of the first prefixes, and then counts as an ad URL only when isDecodedAdUrl does
     * not match it after decoding.
     */
    static boolean isAdUrl(String creative) {
        if (!TextUtils.isEmpty(creative)) {
            rotation = (opCounter + 25) % 128;
            if (!creative.startsWith(decryptString('\u090e', 12, 68).intern())) {
                int counter = opCounter + 69;
                rotation = counter % 128;
                boolean hasPrefix = counter % 2 == 0
                        ? creative.startsWith(decryptString('\uf317', 90, 111).intern())
                        : creative.startsWith(decryptString('\uf317', 16, 80).intern());
                if (!hasPrefix) {
                    return false;
                }
            }
            if (!isDecodedAdUrl(creative)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for a non-empty value whose decoded form starts with one of the checked
     * prefixes. If decoding throws, the original string is tested instead.
     */
    static boolean isDecodedAdUrl(String creative) {
        // on failure the undecoded value is checked
        try { creative = URLDecoder.decode(creative, decryptString('\0', 5, 96).intern()); } catch (Exception ignored) {}

        if (!TextUtils.isEmpty(creative)) {
            int counter = opCounter + 115;
            rotation = counter % 128;
            boolean hasPrefix = counter % 2 == 0
                    ? creative.startsWith(decryptString('\0', 79, 35).intern())
                    : creative.startsWith(decryptString('\0', 58, 101).intern());
            if (hasPrefix || creative.startsWith(decryptString('\0', 59, 159).intern())) {
                opCounter = (rotation + 65) % 128;
                return true;
            }
        }
        return false;
    }

    /**
     * The checker accepts a field only if extractFirstString returns non-null for its value, so
     * the string extracted again below is non-null for a found field. When the agent finds no
     * field, the result is null.
     */
    final String findAdField(Object data) {
        final AdEventConnectorBase connector = this;
        ObjectField field = this.getAgent().getObjectField(data, new ObjectFieldChecker() {
            @Override
            public final boolean check(ObjectField potentialField) {
                return potentialField.getValue() != null && connector.extractFirstString(potentialField.getValue()) != null;
            }
        }, new FieldGetter() {
            @Override
            public final Field[] get(Object o) {
                return o.getClass().getDeclaredFields();
            }
        }, Arrays.asList(decryptString('\0', 13, 218).intern()), 4);
        if (field == null) {
            return null;
        }
        opCounter = (rotation + 17) % 128;
        String firstString = extractFirstString(field.getValue());
        rotation = (opCounter + 17) % 128;
        return firstString;
    }

    /**
     * Only DisplayAdController instances are searched with the agent's getFirstString and the
     * pattern; any other object gives null.
     */
    private String extractFirstString(Object data)  {
        opCounter = (rotation + 69) % 128;
        String adUrlPattern = decryptString('\0', 12, 231).intern();
        String firstString;
        try {
            if (!DisplayAdController.class.isInstance(data)) {
                rotation = (opCounter + 43) % 128;
                return null;
            }
            firstString = this.getAgent().getFirstString(data, adUrlPattern);
        }
        catch (NoClassDefFoundError ignored) {
            // the Facebook SDK class is missing, so only a matching string is accepted
            if (String.class.isInstance(data)) {
                String dataStr = (String)data;
                // matches() requires the whole string to fit the pattern, not just a part of it.
                if (Pattern.compile(adUrlPattern).matcher(dataStr).matches()) {
                    return dataStr;
                }
            }
            return null;
        }
        int counter = opCounter + 73;
        rotation = counter % 128;
        if (counter % 2 != 0) {
            return firstString;
        }
        // always throws a NullPointerException
        int length = ((Object[]) null).length;
        return firstString;
    }

    // Decodes a string from keyChars, starting at offset
    private static String decryptString(char key, int length, int offset) {
        try {
        int counter = rotation + 115;
        opCounter = counter % 128;
        char[] letters = new char[length];
        int start = counter % 2 != 0 ? 1 : 0;
        // Each char is keyChars[offset + i] XOR (i * keyLong) XOR key, cut to 16 bits by the char
        // cast; a slot the loop skips stays '\0'.
        for (int i = start; i < letters.length; i++) {
            letters[i] = (char)(keyChars[offset + i] ^ i * keyLong ^ key);
        }
        String clearString = new String(letters);
        int next = rotation + 123;
        opCounter = next % 128;
        if (next % 2 != 0) {
            // always throws an ArithmeticException
            int failure = 33 / 0;
        }
        return clearString;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // counters that steer which branch is taken
    private static int opCounter = 0;
    private static int rotation = 1;
    /**
     * Set only by initStatics, which the static initializer runs only when DexBridge reports the
     * SDK enabled; until then keyChars is null and keyLong is 0.
     */
    private static char[] keyChars;
    private static long keyLong;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/c;-><clinit>()V");
        // Logs class initialisation, then times initStatics through StartTimeStats under the SDK's
        // package name.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/c;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/c;-><clinit>()V");
        }
    }

    static void initStatics() {
        keyChars = new char[]{};
        keyLong = 9181044656976259261L;
    }

}
