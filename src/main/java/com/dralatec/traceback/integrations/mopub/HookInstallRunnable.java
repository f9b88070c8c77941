/*
 * Replaces the view helper's static WeakHashMap with a HookedWeakMap built from its current
 * entries, so later puts are reported through the given NativeAdIntegration. safeRun has the
 * integration's agent find the first WeakHashMap field of the class from getViewHelperClass, reads
 * the map and writes the wrapper back into that field. If any step throws, the throwable goes to
 * the agent as an integration error and the field is left alone. decode deciphers two-char blocks
 * with XteaDecipher and the four static key chars.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.TBNativeAdViewHelper;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

final class HookInstallRunnable extends SafeRunnable {

    /**
     * Key chars passed to XteaDecipher in this order for every block that decode handles.
     */
    private static char key1 = '\u737c';
    private static char key2 = '\u1b21';
    private static char key3 = '\u47c7';
    private static char key4 = '\u3de5';
    private static int branchState;
    private static int branchCounter = 1;

    final NativeAdIntegration integration;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/k$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/mopub/k$1;-><clinit>()V");
            onStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/k$1;-><clinit>()V");
        }
    }

    HookInstallRunnable(NativeAdIntegration integration) {
        this.integration = integration;
    }

    @Override
    public void safeRun() {
        try {
            Field weakMapField = integration.getAgent().getFirstFieldOfType(
                    getViewHelperClass(), WeakHashMap.class, 8, 0

            );
            // Needed for non-public fields: without it get and set throw IllegalAccessException,
            // which would land in the catch below.
            weakMapField.setAccessible(true);

            // The null receiver reads the field as static; the current map is kept so the wrapper
            // can start from its entries.
            WeakHashMap viewToAdMap = (WeakHashMap) weakMapField.get(null);
            weakMapField.set(null, new HookedWeakMap(this, viewToAdMap));
        } catch (Throwable ex) {
            integration.getAgent().sendErrorForIntegration(
                    decode("").intern(),
                    decode("").intern(), decode("").intern(),
                    ex
            );
            return;
        }
        branchCounter = (branchState + 27) % 128;
    }

    /**
     * Deciphers s two chars at a time. Null, empty or odd-length input throws and yields an empty
     * string, and so does a first decoded char larger than the number of chars after it. With four
     * input chars, at most three chars can follow the length.
     */
    private static String decode(String s) {
        try {
        branchState = (branchCounter + 23) % 128;
        char[] encoded = s != null ? s.toCharArray() : null;
        char[] decoded = new char[encoded.length];
        char[] block = new char[2];
        branchState = (branchCounter + 59) % 128;
        int index = 0;
        while (index < encoded.length) {
            branchState = (branchCounter + 121) % 128;
            block[0] = encoded[index];
            int next = index + 1;
            block[1] = encoded[next];
            XteaDecipher.decipher(block, key1, key2, key3, key4);
            decoded[index] = block[0];
            decoded[next] = block[1];
            index += 2;
            branchCounter = (branchState + 71) % 128;
        }
        // The first decoded char holds the length of the text that follows it.
        char length = decoded[0];
        return new String(decoded, 1, length);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Returns the helper's class, timing the call, only when the MoPub SDK is enabled; otherwise
     * it returns whatever DexBridge.generateEmptyObject gives for a Class.
     */
    public static Class getViewHelperClass() {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/nativeads/TBNativeAdViewHelper;->\u0971()Ljava/lang/Class;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (Class) DexBridge.generateEmptyObject("Ljava/lang/Class;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/nativeads/TBNativeAdViewHelper;->\u0971()Ljava/lang/Class;");
        Class helperClass = TBNativeAdViewHelper.ॱ();
        instance.stopMeasure("Lcom/mopub/nativeads/TBNativeAdViewHelper;->\u0971()Ljava/lang/Class;");
        return helperClass;
    }

    // Measured by SafeDK when the class is initialised.
    static void onStaticInit() {
    }

}
