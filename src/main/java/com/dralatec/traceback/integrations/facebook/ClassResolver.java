package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * Abstract class used for checking whether a FB ads class can be loaded.
 * <p>
 * {@link NativeAdClassResolver} resolves {@link NativeAdListener} directly.
 * <p>
 * {@link ClassNameResolver} resolves the class from an encoded class name.
 */
abstract class ClassResolver {

    private static int offset = 53;
    private static char[] data;
    private static boolean reversed;
    private static int pos;
    private static boolean upRotated;
    private static int seed = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/i;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/i;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/i;-><clinit>()V");
        }
    }

    /** Abstract method to retrieve the right FB class */
    abstract Class resolveClass() throws ClassNotFoundException;

    /** Create some {@link ClassResolver}
     * @param isNativeAd indicates whether to resolve {@link NativeAdListener} directly
     * or to load the class by its encoded name
     */
    static ClassResolver create(boolean isNativeAd) {
        int next = seed + 61;
        pos = next % 128;
        if (isNativeAd) {
            NativeAdClassResolver resolver = new NativeAdClassResolver();
            next = pos + 17;
            seed = next % 128;
            return resolver;
        } else {
            return new ClassNameResolver();
        }
    }

    /**
     * Returns true if the requested ads class is in the app's classpath,
     * just by trying to load it
     */
    final boolean isAvailable() throws UnsupportedEncodingException {
        int next = seed + 63;
        pos = next % 128;
        try {
            resolveClass();
            LogUtils.LogDebug(decode(127, null, null, "").intern(), decode(127, null, null, "").intern());
        } catch (Throwable th) {
            LogUtils.LogDebug(decode(127, null, null, "").intern(), decode(127, null, null, "").intern());
            return false;
        }
        next = seed + 9;
        pos = next % 128;
        return true;
    }

    /**
     * Decodes a string from the encoded bytes, chars or codes (in that order of
     * preference, depending on the static flags), reading them back to front.
     */
    private static String decode(int codeLen, int[] codes, String charsText, String bytesText) throws UnsupportedEncodingException {
        try {
        byte[] bytes = bytesText != null ? bytesText.getBytes("ISO-8859-1") : null;
        char[] source = null;
        if (charsText != null) {
            source = charsText.toCharArray();
            int next = pos + 39;
            seed = next % 128;
        }
        int index = 0;
        if (upRotated) {
            int next = pos + 89;
            seed = next % 128;
            int length = bytes.length;
            char[] chars = new char[length];
            for (; index < length; index++) {
                chars[index] = (char) (data[bytes[length - 1 - index] + codeLen] - offset);
            }
            return new String(chars);
        }
        if (reversed) {
            int next = seed + 103;
            pos = next % 128;
            int length = source.length;
            char[] chars = new char[length];
            for (; index < length; index++) {
                int step = seed + 95;
                pos = step % 128;
                chars[index] = (char) (data[source[length - 1 - index] - codeLen] - offset);
            }
            String result = new String(chars);
            next = pos + 35;
            seed = next % 128;
            return result;
        }
        int length = codes.length;
        char[] chars = new char[length];
        for (; index < length; index++) {
            int next = pos + 75;
            seed = next % 128;
            chars[index] = (char) (data[codes[length - 1 - index] - codeLen] - offset);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
        data = new char[]{};
        reversed = true;
        upRotated = true;
    }

    /**
     * Resolves {@link NativeAdListener} directly from the app's classes.
     */
    private static final class NativeAdClassResolver extends ClassResolver {
        @Override
        final Class resolveClass() {
            return NativeAdListener.class;
        }
    }

    /**
     * Resolves the class by loading it from its encoded name.
     */
    private static final class ClassNameResolver extends ClassResolver {
        private static char[] _tmpData;
        private static long _tmpKey;
        private static int cycle;
        private static int step = 1;

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/i$b;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/i$b;-><clinit>()V");
                initKeyData();
                instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/i$b;-><clinit>()V");
            }
        }

        @Override
        final Class resolveClass() throws ClassNotFoundException {
            int next = step + 113;
            cycle = next % 128;
            Class resolved = Class.forName(decodeXor('\0', 0, 33).intern());
            next = step + 119;
            cycle = next % 128;
            return resolved;
        }

        /** Decodes {@code length} chars starting at {@code start}, xor-ing with the key. */
        private static String decodeXor(char key, int start, int length) {
            try {
            int next = cycle + 87;
            step = next % 128;
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = (char) (_tmpData[start + i] ^ i * _tmpKey ^ key);
            }
            String result = new String(chars);
            next = step + 73;
            cycle = next % 128;
            return result;
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        static void initKeyData() {
            _tmpData = new char[]{};
            _tmpKey = -7144416408478635105L;
        }
    }
}
