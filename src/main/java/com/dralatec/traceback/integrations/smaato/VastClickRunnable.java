/*
 * Builds and sends an ad-clicked event when a plain VAST video opens its landing page;
 * VastListenerWrapper queues it through the integration. It copies the wrapper's stored event
 * parameters into a new object, adds the stored destination URL under the click-URL key, and sends
 * the result with the integration's current ad type and the view, if the view is still reachable.
 * The static decoder, which uses TeaCipher with a key table set in the static initializer,
 * supplies the strings logged on a JSON failure.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.events.TeaCipher;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class VastClickRunnable extends CallbackSafeRunnable {
    /**
     * Key table for TeaCipher. It is assigned only by initStatics, which runs only when the SDK is
     * enabled.
     */
    private static int[] cipherKey;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/smaato/h$4$1$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/smaato/h$4$1$1;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/smaato/h$4$1$1;-><clinit>()V");
        }
    }

    private VastListenerWrapper wrapper;

    VastClickRunnable(VastListenerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void safeRun() {
        JSONObject params = new JSONObject();
        try {
            wrapper.attachTask.integration.getAgent().copyJSONEntries(params, wrapper.eventParams);
            params.put(wrapper.attachTask.integration.EVENT_KEY_CLICK_URL,
                    wrapper.eventParams.optString(wrapper.attachTask.integration.EVENT_KEY_DESTINATION_URL, null));
        } catch (JSONException e) {
            // The failure is only logged. The click event is still sent with the entries copied so
            // far.
            LogUtils.LogError(decodeString(new int[]{}, 26).intern(), decodeString(new int[]{}, 22).intern(), e);
        }
        wrapper.attachTask.integration.sendEvent(
                wrapper.attachTask.integration.EVENT_AD_CLICKED,
                wrapper.attachTask.integration.buildEventParams(params, wrapper.attachTask.integration.adType, wrapper.viewRef.get())
        );
    }

    // Decodes an obfuscated string constant, two characters per int, four at a time.
    private static String decodeString(int[] encoded, int length) {
        // Each int holds two chars, high 16 bits first. Two ints make a four-char block, which
        // TeaCipher.transformBlock turns in place with a clone of the key, so cipherKey itself is
        // never handed to the cipher. Four ints give eight chars, written at positions 0 and 4,
        // and length then cuts the result. An odd count of ints, or a length above twice the
        // count, throws into the catch.
        try {
        char[] block = new char[4];
        char[] out = new char[encoded.length << 1];
        int[] key = cipherKey.clone();
        for (int i = 0; i < encoded.length; i += 2) {
            block[0] = (char) (encoded[i] >> 16);
            block[1] = (char) encoded[i];
            block[2] = (char) (encoded[i + 1] >> 16);
            block[3] = (char) encoded[i + 1];
            TeaCipher.transformBlock(block, key, false);
            int pos = i << 1;
            out[pos] = block[0];
            out[pos + 1] = block[1];
            out[pos + 2] = block[2];
            out[pos + 3] = block[3];
        }
        return new String(out, 0, length);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Only the static initializer calls this, and only when the SDK is enabled.
     */
    static void initStatics() {
        cipherKey = new int[]{};
    }
}
