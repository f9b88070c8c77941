/*
 * Captures one string extra from an incoming intent, keeps it in shared preferences, and later
 * reports it to an attribution listener. handleIntent reads the extra under a decoded key and
 * saves it only when nothing is stored yet, so the first intent carrying it wins. handle reads the
 * stored value and posts work to the main thread, where the raw value plus the key/value pairs
 * parsed from it go to onResult, after which the stored value is cleared. The static flowSeed and
 * flowCounter fields are rewritten by most methods, and their parity chooses between branches.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

public final class IntentExtrasReporter implements ExtrasListener {
    /**
     * Subtracted from every character in decode after the per-call shift i3 is added; the
     * anonymous runnable in handle keeps its own copy at 123, so the same arguments give different
     * characters there.
     */
    private static int decodeOffset = 111;
    /**
     * Both counters stay in the range 0 to 127 because every update takes some value plus a
     * constant modulo 128.
     */
    private static int flowCounter;
    private static int flowSeed = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/w;-><clinit>()V");
        // Class setup is timed with StartTimeStats and runs only while the SDK is enabled for this
        // package.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/w;-><clinit>()V");
            staticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/w;-><clinit>()V");
        }
    }

    /**
     * Lets the anonymous runnable in handle reach the private parseEntries, advancing flowCounter
     * on the way.
     */
    static Map<String, String> accessParseEntries(String properties) {
        int i = flowSeed + 75;
        flowCounter = i % 128;
        Map<String, String> map = parseEntries(properties);
        if (i % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        return map;
    }

    /**
     * Writes null through saveExtra, which removes the preference entry under whichever key
     * saveExtra picks; once the key handleIntent checks is gone, a later intent's extra can be
     * saved again.
     */
    static void clearSavedExtra(Context context) {
        int i = flowSeed + 3;
        flowCounter = i % 128;
        int i1 = i % 2;
        saveExtra(context, null);
        int i2 = flowSeed + 115;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public final void handle(Context c, AttributionListener2 l) {
        // The same decoded key is read by handleIntent and written by saveExtra's even branch, so
        // this picks up the value stored there; null means nothing is waiting.
        final String decode = decode(8, 7, 218, true, "").intern();
        final String str = UrlUtils.getPreferences(c).getString(decode, null);
        // str and decode are captured as final locals, so the runnable reports the value read
        // here, not one read when it actually runs.
        HandlerDispatcher.postToMainThread(new SafeRunnable() {
            private static int decodeOffset = 123;
            private static int flowCounter;
            private static int flowSeed = 1;

            static {
                Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/w$1;-><clinit>()V");
                if (DexBridge.isSDKEnabled("com.dralatec")) {
                    StartTimeStats instance = StartTimeStats.getInstance();
                    instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/w$1;-><clinit>()V");
                    staticInit();
                    instance.stopMeasure("Lcom/dralatec/traceback/i/w$1;-><clinit>()V");
                }
            }

            @Override
            public final void safeRun() {
                // When no extra was stored, onResult is not called and nothing is cleared.
                if (str != null) {
                    Map<String, String> extras = new HashMap<>();
                    // The raw stored string is put in first, so a parsed key equal to this key
                    // would replace it during putAll.
                    extras.put(decode(8, 6, 230, true, "").intern(), str);
                    extras.putAll(IntentExtrasReporter.accessParseEntries(str));
                    l.onResult(decode(2, 1, 230, false, "").intern(), extras, null);
                    // Clearing comes only after onResult returns, so the value is reported before
                    // it is removed from preferences.
                    IntentExtrasReporter.clearSavedExtra(c);
                    int i2 = flowCounter + 107;
                    flowSeed = i2 % 128;
                }
                int i3 = flowSeed + 105;
                flowCounter = i3 % 128;
                int i4 = i3 % 2;
            }

            // Decodes an obfuscated string by shifting, rotating and optionally reversing its characters.
            private static String decode(int i, int i2, int i3, boolean z, String str2) {
                try {
                char[] charArray = str2 != null ? str2.toCharArray() : null;
                // The output has exactly i characters, each built from the source character at the
                // same index, so the source must hold at least i characters or the catch returns
                // an empty string.
                char[] cArr = new char[i];
                int i6 = 0;
                while (i6 < i) {
                    int i7 = flowCounter + 43;
                    flowSeed = i7 % 128;
                    // On an even running value the character is multiplied by i3, shifted right by
                    // decodeOffset and the index jumps by 67; otherwise i3 is added, decodeOffset
                    // subtracted and the index moves by one.
                    if (i7 % 2 == 0) {
                        cArr[i6] = (char) (charArray[i6] * i3);
                        cArr[i6] >>= decodeOffset;
                        i6 += 67;
                        continue;
                    }
                    cArr[i6] = (char) (charArray[i6] + i3);
                    cArr[i6] -= decodeOffset;
                    i6++;
                }
                // Rotates left by i2: for i = 5 and i2 = 2, "abcde" becomes "cdeab"; an i2 larger
                // than i makes arraycopy throw, which the catch turns into an empty string.
                if (i2 > 0) {
                    char[] cArr2 = new char[i];
                    System.arraycopy(cArr, 0, cArr2, 0, i);
                    System.arraycopy(cArr2, 0, cArr, i - i2, i2);
                    System.arraycopy(cArr2, i2, cArr, 0, i - i2);
                }
                // When z is true the result is reversed, so "cdeab" becomes "baedc".
                if (z) {
                    int i9 = flowCounter + 35;
                    flowSeed = i9 % 128;
                    char[] cArr3 = new char[i];
                    for (int i11 = 0; i11 < i; i11++) {
                        cArr3[i11] = cArr[(i - i11) - 1];
                    }
                    int i12 = flowSeed + 107;
                    flowCounter = i12 % 128;
                    int i13 = i12 % 2;
                    cArr = cArr3;
                }
                return new String(cArr);
                } catch (Exception absent) {
                    // the hidden string's data is not in this build
                    return "";
                }
            }

            static void staticInit() {
            }
        });
        int i = flowSeed + 93;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            int i1 = 38 / 0;
            return;
        }
    }

    /**
     * Splits the stored string into entries on one decoded separator and each entry into key and
     * value on another; String.split treats both separators as regular expressions.
     */
    private static Map<String, String> parseEntries(String properties) {
        Map<String, String> map = new HashMap<>();
        String[] split = properties.split(decode(1, 1, 149, true, "").intern());
        int length = split.length;
        for (int i4 = 0; i4 < length; i4++) {
            int i5 = flowCounter + 115;
            flowSeed = i5 % 128;
            String str2 = split[i4];
            try {
                String key;
                String value;
                // The counter's parity decides whether the first or the second part of an entry
                // becomes the key.
                if (i5 % 2 != 0) {
                    String[] split4 = str2.split(decode(1, 1, 172, false, "").intern());
                    key = split4[0];
                    value = split4[1];
                } else {
                    String[] split5 = str2.split(decode(0, 1, 16131, true, "").intern());
                    key = split5[1];
                    value = split5[0];
                }
                // A later entry with the same key replaces an earlier one.
                map.put(key, value);
            } catch (Exception e) {
                // An entry with too few parts throws ArrayIndexOutOfBoundsException; it is logged
                // with the entry text and skipped, so one bad entry does not drop the others.
                LogUtils.LogError(decode(33, 12, 208, true, "").intern(), decode(23, 1, 204, true, "").intern() + str2, e);
                continue;
            }
            int i2 = flowCounter + 7;
            flowSeed = i2 % 128;
            int i3 = i2 % 2;
        }
        int i6 = flowSeed + 75;
        flowCounter = i6 % 128;
        int i7 = i6 % 2;
        return map;
    }

    /**
     * A null extras removes the key, which is how clearSavedExtra works; apply() writes to disk
     * asynchronously, but later reads in the same process already see the change.
     */
    private static void saveExtra(Context context, String extras) {
        SharedPreferences.Editor edit;
        String decode;
        int i = flowSeed + 79;
        flowCounter = i % 128;
        // Only this even branch writes under the same key that handle and handleIntent read.
        if (i % 2 == 0) {
            edit = UrlUtils.getPreferences(context).edit();
            decode = decode(8, 7, 218, true, "");
        } else {
            edit = UrlUtils.getPreferences(context).edit();
            decode = decode(58, 8, 27838, false, "");
        }
        edit.putString(decode.intern(), extras).apply();
        int i2 = flowCounter + 5;
        flowSeed = i2 % 128;
        int i3 = i2 % 2;
    }

    public static void handleIntent(Context context, Intent intent) {
        // A null intent is ignored without touching preferences.
        if (intent == null) {
            return;
        }
        boolean alreadyStored;
        try {
            alreadyStored = UrlUtils.getPreferences(context).getString(decode(8, 7, 218, true, "").intern(), null) != null;
        } catch (Throwable th) {
            LogUtils.LogError(decode(33, 12, 208, true, "").intern(), decode(33, 18, 209, true, "").intern());
            LogUtils.LogError(decode(33, 12, 208, true, "").intern(), decode(8, 1, 207, false, "").intern(), th);
            return;
        }
        // A value stored earlier is not overwritten by a later intent.
        if (alreadyStored) {
            int i2 = flowSeed + 97;
            flowCounter = i2 % 128;
            int i3 = i2 % 2;
            return;
        }
        try {
            // A missing extra leaves preferences untouched, so a later intent can still supply it.
            String extra = getStringExtraSafely(intent, decode(8, 7, 218, true, "").intern());
            if (extra == null) {
                return;
            }
            saveExtra(context, extra);
        } catch (Throwable th) {
            LogUtils.LogError(decode(33, 12, 208, true, "").intern(), decode(33, 18, 209, true, "").intern());
            LogUtils.LogError(decode(33, 12, 208, true, "").intern(), decode(8, 1, 207, false, "").intern(), th);
            return;
        }
        int i4 = flowCounter + 53;
        flowSeed = i4 % 128;
        int i5 = i4 % 2;
    }

    // Decodes an obfuscated string by shifting, rotating and optionally reversing its characters.
    private static String decode(int i, int i2, int i3, boolean z, String str) {
        try {
        int i4 = flowSeed + 39;
        flowCounter = i4 % 128;
        if (i4 % 2 != 0) {
            ((IntentExtrasReporter) null).superHashCode();
        }
        // Unlike the runnable's version, every character takes the add-and-subtract path: with i3
        // = 218 and decodeOffset 111, each code rises by 107.
        char[] charArray = str != null ? str.toCharArray() : null;
        char[] cArr = new char[i];
        for (int i5 = 0; i5 < i; i5++) {
            cArr[i5] = (char) (charArray[i5] + i3);
            cArr[i5] -= decodeOffset;
        }
        // Same left rotation by i2 as in the runnable's decode, then an optional reversal when z
        // is true.
        if (i2 > 0) {
            char[] cArr2 = new char[i];
            System.arraycopy(cArr, 0, cArr2, 0, i);
            System.arraycopy(cArr2, 0, cArr, i - i2, i2);
            System.arraycopy(cArr2, i2, cArr, 0, i - i2);
        }
        if (z) {
            int i6 = flowCounter + 1;
            flowSeed = i6 % 128;
            int i7 = i6 % 2;
            char[] cArr3 = new char[i];
            for (int i8 = 0; i8 < i; i8++) {
                cArr3[i8] = cArr[(i - i8) - 1];
            }
            cArr = cArr3;
        }
        return new String(cArr);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Logs each call and, for a null intent, returns whatever DexBridge.generateEmptyObject
     * produces for String instead of calling getStringExtra.
     */
    public static String getStringExtraSafely(Intent intent, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(str);
    }

    static void staticInit() {
    }

    /**
     * Returns Object's hashCode through super; its only caller is decode.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
