/*
 * Shared base for Inneractive listeners that builds the JSON payloads subclasses send.
 * withAdEventData extends event data with the app ID, ad type and connector name and versions, and
 * buildAdInfo builds a network, adapter and JS object. JSON keys and log text come from the
 * private decodeString, whose fields are set by the static initializer only when DexBridge reports
 * the SDK enabled. A JSONException in either builder is logged, and the partly filled object is
 * returned.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines common methods for supported Inneractive ad listener and
 * used to track events provided by Inneractive SDK
 */
abstract class InneractiveBaseListener extends AdConnectorEventHandler {
    InneractiveBaseListener(DralatecConnector agent){
        super(agent);
    }

    /**
     * Creates a JSONObject with <code>parent</code> params and
     * {@link Advertising} additional data
     * @param parent <code>JSONObject</code> with common params for inneractive listeners
     * @param adType Type of advertising /e.g. Banner, Video/
     * @param appId an appID to track
     * @return a new <code>JSONObject</code> containing <code>parent</code> parameters
     * with addition of {@link Advertising} params
     */
    final JSONObject withAdEventData(JSONObject parent, Advertising.AdType adType, String appId) {

        // Fields are added to the object from copyJSONObject rather than to parent itself.
        JSONObject eventData = getAgent().copyJSONObject(parent);
        try {
            eventData.put(decodeString((byte) -107, -1580646305, -419512779, (short) 118, -74).intern(), appId);
            // A null adType puts null, which makes org.json remove the key instead of storing a
            // value.
            eventData.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            eventData.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            eventData.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            eventData.put(EVENT_KEY_SIV, getConnector().getSdkVersion());

        } catch (JSONException error) {
            // Logged only; eventData is still returned with whatever was added before the failure.
            LogUtils.LogError(decodeString((byte) -128, -1580646327, -419512773, (short) 38, -51).intern(),
                    decodeString((byte) 56, -1580646341, -419512744, (short) -36, -54).intern()
                    + error.getLocalizedMessage());
        }

        return eventData;
    }

    final JSONObject buildAdInfo(String adNetwork, String adapter) {
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put(decodeString((byte) -123, -1580646313, -419512718, (short) 84, -67).intern(), adNetwork);
            adInfo.put(decodeString((byte) 5, -1580646305, -419512705, (short) 120, -67).intern(), adapter);
            adInfo.put(decodeString((byte) 126, -1580646304, -419512692, (short) -53, -71).intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString((byte) -128, -1580646327, -419512773, (short) 38, -51).intern(),
                    decodeString((byte) -101, -1580646341, -419512683, (short) 90, -52).intern() + e
                    + decodeString((byte) -68, -1580646378, -419512655, (short) 74, -78).intern()
                    + e.getLocalizedMessage());
        }

        return adInfo;
    }

    /**
     * byteTable is used whenever it is non-null, and charTable otherwise.
     */
    private static short[] charTable;
    private static byte[] byteTable;
    private static int decodeKey;
    private static int decodeSalt;
    private static int decodeOffset;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/h;-><clinit>()V");
        // When the SDK is disabled, initDecoderTables is skipped and every decodeString call ends
        // in its catch.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/h;-><clinit>()V");
            initDecoderTables();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/h;-><clinit>()V");
        }
    }

    static void initDecoderTables() {
        byteTable = new byte[]{};
        decodeSalt = 1580646410;
        decodeKey = 81;
        decodeOffset = 419512779;
    }

    /**
     * Decodes one of the obfuscated strings kept in the lookup tables
     */
    private static String decodeString(byte xorKey, int firstChar, int index, short delta, int length) {
        try {
        StringBuilder stringBuilder = new StringBuilder();
        // The real length is length + decodeKey; with decodeKey 81, the -74 passed by
        // withAdEventData's first call gives 7 chars. A sum of -1 means the length is read from
        // the table instead.
        int count = length + decodeKey;
        int fromTable = count == -1 ? 1 : 0;
        if (fromTable != 0) {
            // the length is read from the table itself
            if (byteTable != null) {
                count = (byte) (byteTable[decodeOffset + index] + decodeKey);
            } else {
                count = (short) (charTable[decodeOffset + index] + decodeKey);
            }
        }
        if (count > 0) {
            // The table is read backward from the span's last entry. For index -419512779, count 7
            // and fromTable 0, pos = -419512779 + 7 - 2 + 419512779 = 5, so positions 5 down to 0
            // are used.
            int pos = index + count - 2 + decodeOffset + fromTable;
            // The first char comes from firstChar + decodeSalt alone, without reading the table.
            char current = (char) (firstChar + decodeSalt);
            stringBuilder.append(current);
            for (int n = 1; n < count; n++) {
                short step;
                if (byteTable == null) {
                    step = (short) (charTable[pos] + delta);
                } else {
                    step = (byte) (byteTable[pos] + delta);
                }
                pos--;
                // Each char is the previous one plus (table step + delta) XOR xorKey, so the text
                // is a running sum that wraps at 16 bits.
                current += step ^ xorKey;
                stringBuilder.append(current);
            }
        }
        // When count is zero or less, the loop never runs and an empty builder is returned.
        return stringBuilder.toString();
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
}
