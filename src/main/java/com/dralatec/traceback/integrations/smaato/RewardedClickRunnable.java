/*
 * Builds and sends an ad-clicked event when a rewarded video opens its landing page;
 * RewardedListenerWrapper queues it on the integration. It starts from the wrapper's own event
 * parameters, adds a click-URL entry taken from the stored destination URL, and sends the result
 * with the integration's current ad type and the view, if the view is still reachable. The static
 * decoder supplies the two strings used when logging a JSON failure. Its tables are filled by the
 * static initializer only when the SDK is enabled.
 */
package com.dralatec.traceback.integrations.smaato;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class RewardedClickRunnable extends CallbackSafeRunnable {
    private RewardedListenerWrapper wrapper;

    RewardedClickRunnable(RewardedListenerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void safeRun() throws UnsupportedEncodingException {
        JSONObject params = new JSONObject();
        try {
            // The entries are copied into a new object, so adding the click URL never changes the
            // wrapper's stored parameters, which later callbacks reuse.
            wrapper.attachTask.integration.getAgent().copyJSONEntries(params, wrapper.eventParams);
            // optString falls back to null when no destination URL was stored. org.json's put with
            // a null value removes the key, so the event then has no click URL.
            params.put(wrapper.attachTask.integration.EVENT_KEY_CLICK_URL,
                    wrapper.eventParams.optString(wrapper.attachTask.integration.EVENT_KEY_DESTINATION_URL, null));
        } catch (JSONException e) {
            // A JSON failure is only logged. The event below is still sent with whatever entries
            // were copied before the failure.
            LogUtils.LogError(decodeString(127, null, null, "").intern(), decodeString(127, null, null, "").intern(), e);
        }
        wrapper.attachTask.integration.sendEvent(
                wrapper.attachTask.integration.EVENT_AD_CLICKED,
                wrapper.attachTask.integration.buildEventParams(params,wrapper.attachTask.integration.adType, wrapper.viewRef.get())
        );
    }
    /**
     * Lookup table indexed by each encoded unit plus or minus offset. Every entry it yields has
     * keyOffset subtracted from it.
     */
    private static char[] charKeys;
    /**
     * Set by its field initializer, so it holds 87 even when initStatics never runs.
     */
    private static int keyOffset = 87;
    /**
     * Chooses the char-input branch of decodeString. flagB is tested first, so flagA only matters
     * when flagB is false.
     */
    private static boolean flagA;
    private static boolean flagB;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/smaato/h$6$1$1;-><clinit>()V");
        // The tables and flags are assigned only when the SDK is enabled. Otherwise they stay null
        // and false, and decodeString falls through to the int branch.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/smaato/h$6$1$1;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/smaato/h$6$1$1;-><clinit>()V");
        }
    }

    // Decodes an obfuscated string constant from bytes, chars or ints, read back to front.
    private static String decodeString(int offset, String encoded, int[] intKeys, String byteKeys) throws UnsupportedEncodingException {
        // Each branch maps the input back to front through the table, so the output is reversed.
        // For example, input units p, q, r give chars from r, q, p in that order. Any exception,
        // such as a null input for the chosen branch or an out-of-range index, is caught and a
        // fixed fallback is returned.
        try {
        byte[] bytes = null;
        if (byteKeys != null) {
            // ISO-8859-1 maps each char to one byte. Java bytes are signed, though, so chars above
            // 127 become negative indexes before offset is added.
            bytes = byteKeys.getBytes(StandardCharsets.ISO_8859_1);
        }

        char[] chars = null;
        if (encoded != null) {
            chars = encoded.toCharArray();
        }

        char[] keys = charKeys;
        int sub = keyOffset;

        if (flagB) {
            int len = bytes.length;
            char[] out = new char[len];

            int i = 0;

            while (i < len) {
                // Here offset is added to the byte value; the char and int branches subtract it
                // instead.
                out[i] = (char)(keys[bytes[len - 1 - i] + offset] - sub);
                i++;
            }

            return new String(out);
        }

        if (flagA) {
            int len = chars.length;
            char[] out = new char[len];
            int i = 0;

            while (i < len) {
                out[i] = (char)(keys[chars[len - 1 - i] - offset] - sub);
                i++;
            }

            return new String(out);
        }

        int len = intKeys.length;
        char[] out = new char[len];
        int i = 0;

        while (i < len) {
            out[i] = (char)(keys[intKeys[len - 1 - i] - offset] - sub);
            i++;
        }

        return new String(out);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Sets both flags, so every later decodeString call takes the byte branch.
     */
    static void initStatics() {
        charKeys = new char[]{};
        flagA = true;
        flagB = true;
    }
}
