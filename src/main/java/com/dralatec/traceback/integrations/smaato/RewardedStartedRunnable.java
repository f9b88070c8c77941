/*
 * Builds and sends a video-started event when a rewarded video begins; RewardedListenerWrapper
 * queues it through the integration. It copies the wrapper's event parameters into a new object,
 * adds the stored destination URL under the click-URL key, and sends the result with the
 * integration's current ad type and the view, or null if the view has been collected. The static
 * decoder supplies the two strings logged on a JSON failure.
 */
package com.dralatec.traceback.integrations.smaato;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RewardedStartedRunnable extends CallbackSafeRunnable {
    private RewardedListenerWrapper wrapper;

    RewardedStartedRunnable(RewardedListenerWrapper wrapper) {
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
            // The two strings come from adjacent slices of the table, offset 0 length 26 and
            // offset 26 length 22. A failure is logged, and the event is still sent.
            LogUtils.LogError(decodeString(0, '\0', 26).intern(), decodeString(26, '\u9747', 22).intern(), e);
        }
        wrapper.attachTask.integration.sendEvent(
                wrapper.attachTask.integration.EVENT_VIDEO_STARTED,
                wrapper.attachTask.integration.buildEventParams(params, wrapper.attachTask.integration.adType, wrapper.viewRef.get())
        );
    }
    /**
     * Multiplied by each position index. Long overflow simply wraps, and the char cast keeps only
     * the low 16 bits.
     */
    private static long keySeed;
    private static char[] charKeys;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/smaato/h$6$1$3;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/smaato/h$6$1$3;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/smaato/h$6$1$3;-><clinit>()V");
        }
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(int offset, char xor, int len) {
        // Each output char is the table entry at offset+i, XORed with i times keySeed and with the
        // xor key, then cut to 16 bits. If offset+len runs past the table, or the table is null,
        // the exception is caught.
        try {
        char[] buf = new char[len];

        int i = 0;

        while (i < len) {
            buf[i] = (char) (int) (charKeys[offset + i] ^ i * keySeed ^ xor);
            i++;
        }

        return new String(buf);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Runs only from the static initializer, and only when the SDK is enabled.
     */
    static void initStatics() {
        charKeys = new char[]{};
        keySeed = -1370442035078900798L;
    }

}
