/*
 * Builds and sends a video-completed event when a rewarded video finishes; RewardedListenerWrapper
 * queues it through the integration's callback handling. It copies the wrapper's stored event
 * parameters into a new object, adds a click-URL entry from the stored destination URL, and sends
 * the result with the integration's current ad type and the still-reachable view, or null. The
 * static decoder supplies the log strings used on a JSON failure. Its table is set by the static
 * initializer only when the SDK is enabled.
 */
package com.dralatec.traceback.integrations.smaato;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class RewardedCompletedRunnable extends CallbackSafeRunnable {
    private RewardedListenerWrapper wrapper;

    RewardedCompletedRunnable(RewardedListenerWrapper wrapper) {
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
            // The error is only logged. The completed event is still sent below with the entries
            // copied so far.
            LogUtils.LogError(decodeString(new int[]{}, "", false).intern(), decodeString(new int[]{}, "", false).intern(), e);
        }
        wrapper.attachTask.integration.sendEvent(
                wrapper.attachTask.integration.EVENT_VIDEO_COMPLETED,
                wrapper.attachTask.integration.buildEventParams(params, wrapper.attachTask.integration.adType, wrapper.viewRef.get())
        );
    }
    private static char[] charKeys;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/smaato/h$6$1$2;-><clinit>()V");
        // Without this, charKeys stays null and every decodeString call ends in its catch block.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/smaato/h$6$1$2;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/smaato/h$6$1$2;-><clinit>()V");
        }
    }

    // Decodes an obfuscated string constant: copy, unfold by the bit string, rotate, reverse, shift.
    private static String decodeString(int[] intKeys, String encoded, boolean reverse) {
        // The steps are: copy a slice of the table, optionally unfold it with a bit string, rotate
        // it left, optionally reverse it, then subtract a shift. intKeys needs at least four
        // entries: table offset, length, shift and rotation. A shorter array, a slice past the
        // table's end, or a rotation larger than the length throws, and the catch returns its
        // fallback.
        try {
        byte[] bytes = null;
        if (encoded != null) {
            bytes = encoded.getBytes(StandardCharsets.ISO_8859_1);
        }

        int offset = intKeys[0];
        int len = intKeys[1];
        int shift = intKeys[2];
        int rotation = intKeys[3];
        char[] copied = new char[len];
        System.arraycopy(charKeys, offset, copied, 0, len);

        char[] buf;
        // Each char is twice the copied value plus its bit, minus the previous output char. For
        // example, copied 3,5 with bits 1,0 gives 6+1-0=7, then 10-7=3. The bit string must be at
        // least len bytes long.
        if (bytes != null) {
            buf = new char[len];
            int prev = 0;
            int i = 0;

            while (i < len) {
                if (bytes[i] == 1) {
                    buf[i] = (char)((copied[i] << 1) + 1 - prev);
                } else {
                    buf[i] = (char)((copied[i] << 1) - prev);
                }

                prev = buf[i];
                i++;
            }
        } else {
            buf = copied;
        }

        // Left rotation: with len 5 and rotation 2, a,b,c,d,e becomes c,d,e,a,b. The temporary
        // copy is needed because both copies read from the original order.
        if (rotation > 0) {
            char[] temp = new char[len];
            System.arraycopy(buf, 0, temp, 0, len);
            System.arraycopy(temp, 0, buf, len - rotation, rotation);
            System.arraycopy(temp, rotation, buf, 0, len - rotation);
        }

        char[] finalBuf = buf;
        // Without reversal, finalBuf is the same array as buf, so the shift below changes buf in
        // place.
        if (reverse) {
            finalBuf = new char[len];
            int i2 = 0;

            while (i2 < len) {
                finalBuf[i2] = buf[len - i2 - 1];
                i2++;
            }
        }

        // The shift applies only when positive. A zero or negative shift leaves the chars as they
        // are.
        if (shift > 0) {
            int i2 = 0;

            while (i2 < len) {
                finalBuf[i2] = (char)(finalBuf[i2] - intKeys[2]);
                i2++;
            }
        }

        return new String(finalBuf);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * The table is set here only. The static initializer calls this only when the SDK is enabled.
     */
    static void initStatics() {
        charKeys = new char[]{};
    }

}
