/*
 * Builds JSON payloads describing an ad object and forwards them to the AdEventTracker2 sink
 * passed to the constructor. report sends a base payload (instance id, ad type, source) to
 * onAdDisplayed and then a package-enriched payload to onAdScheduled; reportShow and reportClose
 * send only the enriched payload, to onAdInteracted and onAdClosed. Each enriched payload calls
 * buildPayload again rather than reusing an earlier one. String values come from decode, which
 * reads slices of a static character table that the static initializer fills only when the SDK
 * check passes. Two static ints, shared by every instance and thread, are stepped modulo 128
 * throughout, and their parity picks branches.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventTracker {
    /**
     * Set only by initDecodeTable, so it remains null if the class loads while the SDK check is
     * false.
     */
    private static char[] decodeTable;
    /**
     * Both counters are always assigned a value modulo 128, so they stay in 0..127; flowState
     * starts at 1 and flowCounter at 0.
     */
    private static int flowCounter;
    private static int flowState = 1;
    /**
     * Final and set once, so all three report methods deliver to the same sink.
     */
    private final AdEventTracker2 sink;

    static {
        // Logs the class descriptor, then times the table setup with StartTimeStats under the same
        // descriptor.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/am;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/am;-><clinit>()V");
            initDecodeTable();
            instance.stopMeasure("Lcom/dralatec/traceback/i/am;-><clinit>()V");
        }
    }

    public AdEventTracker(AdEventTracker2 sink) {
        this.sink = sink;
    }

    /**
     * The two sink calls run in a fixed order: the base payload first, then a freshly built
     * payload that also carries the package name.
     */
    public final void report(Object t, Advertising.AdType adType, String packageName) {
        int next = flowCounter + 45;
        flowState = next % 128;
        sink.onAdDisplayed(buildPayload(t, adType));
        sink.onAdScheduled(buildPackagePayload(t, adType, packageName));
        next = flowCounter + 77;
        flowState = next % 128;
        if (next % 2 == 0) {
            // deliberate null dereference depending on the flow state
            ((AdEventTracker) null).hashCode();
        }
    }

    /**
     * Builds its payload independently of report, so it does not depend on report having run
     * first.
     */
    public final void reportShow(Object t, Advertising.AdType adType, String packageName) {
        int next = flowCounter + 27;
        flowState = next % 128;
        sink.onAdInteracted(buildPackagePayload(t, adType, packageName));
        if (next % 2 == 0) {
            ((AdEventTracker) null).hashCode();
        }
    }

    /**
     * Same flow as reportShow, but delivers to onAdClosed.
     */
    public final void reportClose(Object t, Advertising.AdType adType, String packageName) {
        int next = flowCounter + 83;
        flowState = next % 128;
        sink.onAdClosed(buildPackagePayload(t, adType, packageName));
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * The instance id is the object's hashCode in hex; for example, a hashCode of 255 is stored as
     * "ff". A null t throws NullPointerException, which escapes because only JSONException is
     * caught.
     */
    private static JSONObject buildPayload(Object t, Advertising.AdType adType) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(PayloadKeys.INSTANCE_ID, Integer.toHexString(t.hashCode()));
            Integer adTypeValue = null;
            if (adType != null) {
                int next = flowState + 117;
                flowCounter = next % 128;
                adTypeValue = adType.getValue();
                next = flowCounter + 73;
                flowState = next % 128;
            }
            // With org.json, putting a null value removes the key, so a null adType leaves AD_TYPE
            // out of the payload rather than storing null.
            jSONObject.put(PayloadKeys.AD_TYPE, adTypeValue);
            jSONObject.put(PayloadKeys.SOURCE, decode(new int[]{}, "", false).intern());
        } catch (JSONException e) {
            LogUtils.LogError(decode(new int[]{}, "", true).intern(), decode(new int[]{}, "", true).intern(), e);
        }
        return jSONObject;
    }

    /**
     * Starts from a new base payload and adds the advertiser id (the package name) with the
     * PACKAGE_NAME id type; a null packageName leaves ADVERTISER_ID absent.
     */
    private static JSONObject buildPackagePayload(Object t, Advertising.AdType adType, String packageName) {
        int next = flowCounter + 27;
        flowState = next % 128;
        boolean even = next % 2 == 0;
        JSONObject payload = buildPayload(t, adType);
        try {
            payload.put(PayloadKeys.ADVERTISER_ID, packageName);
            payload.put(PayloadKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
            if (even) {
                ((AdEventTracker) null).hashCode();
            }
        } catch (JSONException e) {
            LogUtils.LogError(decode(new int[]{}, "", true).intern(), decode(new int[]{}, "", true).intern(), e);
        }
        next = flowCounter + 7;
        flowState = next % 128;
        if (next % 2 == 0) {
            ((AdEventTracker) null).hashCode();
        }
        return payload;
    }

    // Decodes a string from the character table using the given offset/length/shift/rotation spec and mask.
    private static String decode(int[] spec, String mask, boolean reverse) {
        // Any exception raised inside, such as an out-of-range spec or table slice, ends in the
        // outer catch.
        try {
        try {
            int next = flowCounter + 25;
            flowState = next % 128;
            // ISO-8859-1 gives one byte per character, so maskBytes[i] lines up with chars[i]; a
            // mask shorter than length fails at maskBytes[i].
            byte[] maskBytes = mask != null ? mask.getBytes("ISO-8859-1") : null;
            // The spec is read as four ints: table offset, length, shift amount and rotation
            // count.
            int offset = spec[0];
            int length = spec[1];
            int shift = spec[2];
            int rotation = spec[3];
            char[] chars = new char[length];
            System.arraycopy(decodeTable, offset, chars, 0, length);
            char[] decoded;
            // Each output char is twice the table char, plus 1 where the mask byte is 1, minus the
            // previous output char; for example, table chars 97 and 98 with mask bytes 0 and 1
            // give 194, then 197 - 194 = 3.
            if (maskBytes != null) {
                decoded = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    int step = flowState + 87;
                    flowCounter = step % 128;
                    if (maskBytes[i] == 1) {
                        decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        decoded[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = decoded[i];
                }
            } else {
                decoded = chars;
            }
            if (rotation > 0) {
                int step = flowCounter + 81;
                flowState = step % 128;
                char[] copy = new char[length];
                if (step % 2 == 0) {
                    System.arraycopy(decoded, 1, copy, 1, length);
                    System.arraycopy(copy, 1, decoded, length >> rotation, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, length >>> rotation);
                } else {
                    // On this branch the array is rotated left by rotation places: with length 5
                    // and rotation 2, "abcde" becomes "cdeab".
                    System.arraycopy(decoded, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, decoded, split, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, split);
                }
            }
            char[] result;
            // When reverse is set, the chars are written into a new array in mirrored order.
            if (reverse) {
                int step = flowState + 55;
                flowCounter = step % 128;
                result = new char[length];
                int i = 0;
                while (i < length) {
                    step = flowCounter + 33;
                    flowState = step % 128;
                    if (step % 2 != 0) {
                        result[i] = decoded[length - i - 1];
                        i++;
                    } else {
                        result[i] = decoded[length * i * 0];
                        i += 22;
                    }
                }
            } else {
                result = decoded;
            }
            if (shift > 0) {
                int step = flowCounter + 103;
                flowState = step % 128;
                int i = step % 2 == 0 ? 1 : 0;
                while (i < length) {
                    step = flowCounter + 109;
                    flowState = step % 128;
                    if (step % 2 == 0) {
                        result[i] >>= spec[2];
                        i += 117;
                    } else {
                        // Subtracts the shift amount from each char; char arithmetic wraps, so 0
                        // minus 3 becomes 65533.
                        result[i] -= spec[2];
                        i++;
                    }
                }
            }
            return new String(result);
        } catch (UnsupportedEncodingException e) {
            // Rethrows the encoding exception unchecked; it still lands in the enclosing catch.
            throw sneakyThrow(e);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initDecodeTable() {
        decodeTable = new char[]{};
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception object is thrown
        // unchanged; the RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
