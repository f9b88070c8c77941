/*
 * Intercepts native-ad listener callbacks. On construction it hands a WeakMapHook to
 * runOnMainThread; that hook uses findNativeAdField to locate a map and swaps in one that checks
 * each view added to it. For each ad found that way, hookListener replaces the ad's
 * NativeAdListener field with a wrapper and leaves a field that already holds one untouched, so
 * repeated calls on the same ad are harmless. Both lookups report exceptions to the agent instead
 * of throwing them. The register, setupListeners and destroy hooks are empty.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

final class NativeAdListenerHook extends NativeAdsAdapter {
    /**
     * Key for decodeString, assigned only by initStatics; while it is null, key.clone() throws and
     * decodeString falls into its catch.
     */
    private static int[] key;

    NativeAdListenerHook(final DralatecConnector agent) {

        super(agent);

        runOnMainThread(new WeakMapHook(this));
    }

    // Finds the static WeakHashMap field on the type that holds native ads.
    final Field findNativeAdField() {

        try {
            Field field = null;
            // The agent is asked for the first field on NativeAdBase matching Object.class, with
            // false passed through; that field's declared type is the class then searched for the
            // WeakHashMap field, with 8 and 0 passed as given.
            field = getAgent().getFirstFieldOfType(NativeAdBase.class, Object.class, false);
            if (field != null) {
                return getAgent().getFirstFieldOfType(field.getType(), WeakHashMap.class, 8, 0);
            }
        } catch (final Exception e) {
            // Any failure is reported with three decoded labels and the exception, after which the
            // method falls through to return null.
            getAgent().sendErrorForIntegration(decodeString(new int[]{}, 29).intern(), decodeString(new int[]{}, 25).intern(), decodeString(new int[]{}, 8).intern(), e);
        }

        return null;
    }

    // Wraps the ad's listener once; returns true only when a new wrapper was installed.
    boolean hookListener(final NativeAdBase nativeAdBase) {

        try {
            // Matches by equals on the declared type, so a field typed as a subtype of
            // NativeAdListener is not chosen; fields are read the same way as in AgentFieldGetter,
            // with the hook's field names and 4 as the last argument.
            final ObjectField adListenerField = getAgent().getObjectField(nativeAdBase, new ObjectFieldChecker() {
                @Override
                public boolean check(ObjectField f) {
                    return f.getField().getType().equals(NativeAdListener.class);
                }
            }, new FieldGetter() {
                @Override
                public Field[] get(Object object) {
                    return getAgent().getFields(object, true);
                }
            }, getFieldNames(), 4);

            if (adListenerField != null) {
                // Makes the field writable for the setValue below even when it is private.
                adListenerField.getField().setAccessible(true);
                NativeAdListener listener = (NativeAdListener) adListenerField.getValue();

                // A null listener is not an instance of the wrapper, so it is wrapped too, with
                // null as the delegate.
                if (!(listener instanceof NativeAdListenerWrapper)) {
                    adListenerField.setValue(new NativeAdListenerWrapper(listener));
                    return true;
                }
            }
        } catch (final Exception e) {
            getAgent().sendErrorForIntegration(decodeString(new int[]{}, 29).intern(), decodeString(new int[]{}, 43).intern(), decodeString(new int[]{}, 8).intern(), e);
        }
        // False covers three cases: no matching field, a listener that is already wrapped, and a
        // caught exception.
        return false;
    }

    @Override
    public final void register() {

    }

    @Override public final void setupListeners() {

    }

    @Override public final void destroy() {

    }

    /**
     * Keeps the original listener through AdListenerWrapper's constructor and implements
     * NativeAdListener, so it can be stored in the ad's listener field.
     */
    final class NativeAdListenerWrapper extends AdListenerWrapper implements NativeAdListener {

        public NativeAdListenerWrapper(AdListener obj) {
            super(obj);
        }

        @Override
        public final boolean isAdValid(Ad ad) {
            // Validity is decided by type alone: any NativeAdBase is valid, and anything else,
            // including null, is not.
            return ad instanceof NativeAdBase;
        }
    }

    // Decodes an obfuscated string two ints (four chars) at a time with the static key.
    private static String decodeString(int[] encoded, int length) {
        try {
        char[] block = new char[4];
        // Output holds two chars per input int, and length then cuts the result; for example, 4
        // ints give 8 chars, and a length of 5 keeps the first 5, while a length above 8 makes the
        // String constructor throw into the catch.
        char[] chars = new char[encoded.length << 1];
        // crypt gets a copy, so the shared static key array is never handed to it directly.
        int[] keyCopy = key.clone();

        int i = 0;

        while (i < encoded.length) {
            // Each int carries two chars, the high 16 bits first and then the low 16; for example,
            // 0x00010002 gives chars 1 and 2.
            block[0] = (char) (encoded[i] >> 16);
            block[1] = (char) encoded[i];
            // encoded[i + 1] is read as well, so an odd-length array throws on its last element.
            block[2] = (char) (encoded[i + 1] >> 16);
            block[3] = (char) encoded[i + 1];
            XteaCipher.crypt(block, keyCopy, false);
            int offset = i << 1;
            chars[offset] = block[0];
            chars[offset + 1] = block[1];
            chars[offset + 2] = block[2];
            chars[offset + 3] = block[3];
            i += 2;
        }
        return new String(chars, 0, length);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Called only from the static initializer below, inside the SDK-enabled check.
     */
    static void initStatics() {
        key = new int[]{};
    }

    static {
        // Class initialization logs, and times initStatics only when the SDK is enabled, so the
        // key is set before any decodeString call in this class can succeed.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/f;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/f;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/f;-><clinit>()V");
        }
    }

}
