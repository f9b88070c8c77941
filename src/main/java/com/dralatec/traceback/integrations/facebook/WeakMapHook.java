/*
 * Runnable that finds the view map field through its owner and replaces the map with a
 * ViewReferenceMap seeded with the current entries, so that later puts trigger ad checks. Any
 * exception is reported to the agent along with decoded labels. The private decoder slices
 * keyChars, which initStatics fills only when the static initializer finds the SDK enabled.
 */
package com.dralatec.traceback.integrations.facebook;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

final class WeakMapHook extends SafeRunnable {

    final NativeAdListenerHook owner;

    WeakMapHook(NativeAdListenerHook owner) {
        this.owner = owner;
    }

    // Replaces the static view map so every view put into it is checked for a native ad.
    @Override
    public final void safeRun() {

        try {
            Field field = owner.findNativeAdField();

            if (field != null) {
                field.setAccessible(true);
                // The field is static, so null serves as the instance for both get and set.
                WeakHashMap map = (WeakHashMap)field.get(null);
                field.set(null, new ViewReferenceMap(this, map));
            }
        } catch (Exception e) {
            // The first and third labels use identical arguments; the second differs only in the
            // reversal flag.
            owner.getAgent().sendErrorForIntegration(decodeString("", new int[]{}, false).intern(), decodeString("", new int[]{}, true).intern(), decodeString("", new int[]{}, false).intern(), e);
        }
    }

    /**
     * l holds four ints: a start offset into keyChars, a length, an amount to subtract, and a
     * rotation count; when message is non-null, its ISO-8859-1 bytes adjust the chars one for one.
     */
    private static String decodeString(String message, int[] l, boolean nullBytes) {
        try {
        try {
            final byte[] vmessage = message != null ? message.getBytes("ISO-8859-1") : null;
            final int i = l[0];
            final int len = l[1];
            final int ext = l[2];
            final int order = l[3];
            final char[] seq = new char[len];
            // Out-of-range values in l, or a null keyChars, throw here, and the outer catch
            // returns its fallback.
            System.arraycopy(keyChars, i, seq, 0, len);
            final char[] res, res2;
            int p = 0;
            if (vmessage != null) {
                res = new char[len];
                for (int index = 0; index < len; ++index) {
                    // Each char is twice the key char minus the previous result, plus one where
                    // the message byte is 1; for example, key chars 3 and 4 with bytes 0 and 1
                    // give 6, then 8 - 6 + 1 = 3.
                    res[index] = (char) ((seq[index] << 1) - p);
                    if (vmessage[index] == 1) res[index] = (char) (res[index] + 1);
                    p = res[index];
                }
            } else {
                res = seq;
            }
            // Rotates left by order positions; for example, abcde with an order of 2 becomes
            // cdeab.
            if (order > 0) {
                final char[] temp = new char[len];
                System.arraycopy(res, 0, temp, 0, len);
                System.arraycopy(temp, 0, res, len - order, order);
                System.arraycopy(temp, order, res, 0, len - order);
            }
            // When the flag is true, the chars are written in reverse order into a new array.
            if (nullBytes) {
                res2 = new char[len];
                for (int index = 0; index < len; ++index) {
                    res2[index] = res[len - index - 1];
                }
            } else {
                res2 = res;
            }
            // Subtracts l[2] from every char, but only when it is positive.
            if (ext > 0)
                for (int index = 0; index < len; ++index) res2[index] -= l[2];
            return new String(res2);
        } catch (Throwable thrown) {
            // Because the throwable is rethrown unwrapped, the outer catch handles only
            // Exceptions, and an Error thrown inside still propagates.
            throw rethrow(thrown);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Stays null until initStatics runs; decoding before then throws inside the try.
     */
    private static char[] keyChars;

    static void initStatics() {
        keyChars = new char[]{};
    }

    static {
        // Same start-up pattern as NativeAdListenerHook: it logs, and it times initStatics only
        // when the SDK is enabled.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/f$4;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/f$4;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/f$4;-><clinit>()V");
        }
    }
}
