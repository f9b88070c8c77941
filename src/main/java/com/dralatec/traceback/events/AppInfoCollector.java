/*
 * Fills a caller's JSONObject with facts about the running app (package name, installer, version
 * code and name, label), checks a single permission, and picks one of three one-character platform
 * markers depending on which class can be loaded. Every key and log text comes from decode, which
 * reads the key table and seed set by initStatics. The class initializer calls initStatics only
 * when the SDK check passes. Every method also steps the shared counter and state fields modulo
 * 128, and addAppInfo uses that parity to choose decode lengths.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoCollector {
    /**
     * Rolling value kept in 0..127; it and state are updated from each other on every call.
     */
    private static int counter = 0;
    private static char[] keyTable = null;
    private static long seed = 0;
    /**
     * Starts at 1, so the first addAppInfo computes 1 + 7 = 8, sets counter to 8 and takes the
     * even branch.
     */
    private static int state = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bw;-><clinit>()V");
        // When the check fails, initStatics is skipped, leaving keyTable null and seed 0.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats.getInstance().startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bw;-><clinit>()V");
            initStatics();
            StartTimeStats.getInstance().stopMeasure("Lcom/dralatec/traceback/i/bw;-><clinit>()V");
        }
    }

    public static boolean hasPermission(Context context, String str) {
        int i = state + 65;
        counter = i % 128;
        int i2 = i % 2;
        // checkCallingOrSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so only that
        // result leads to true.
        char c = context.checkCallingOrSelfPermission(str) == 0 ? '3' : 'c';
        if (c != '3') {
            int i3 = state + 15;
            counter = i3 % 128;
            int i4 = i3 % 2;
            return false;
        }
        int i5 = state;
        int i6 = i5 + 67;
        counter = i6 % 128;
        int i7 = i6 % 2;
        return true;
    }

    public static void addAppInfo(Context context, JSONObject json) {
        String tag;
        String packageName;
        String packageKey;
        int i = state + 7;
        counter = i % 128;
        // An even i yields '0', not the backtick, and selects the lengths 15 and 2; an odd i
        // selects 31 and 3.
        if ((i % 2 != 0 ? '`' : '0') != '`') {
            tag = decode(2, '\0', 15).intern();
            packageName = context.getPackageName();
            packageKey = decode(0, '\u9271', 2).intern();
        } else {
            tag = decode(2, '\0', 31).intern();
            packageName = context.getPackageName();
            packageKey = decode(0, '\u9271', 3).intern();
        }
        // Each put sits in its own try, so a failure logs and the following entries are still
        // attempted.
        try {
            json.put(packageKey, packageName);
            int i1 = counter + 79;
            state = i1 % 128;
            int i2 = i1 % 2;
        } catch (JSONException e) {
            LogUtils.LogError(tag, decode(17, '\udb23', 34).intern(), e);
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // The installer name can be null; org.json's put with a null value removes the key
            // rather than storing it.
            json.put(decode(51, '\u1da5', 2).intern(), packageManager.getInstallerPackageName(packageName));
        } catch (JSONException e2) {
            LogUtils.LogDebug(tag, decode(53, '\u14a4', 52).intern() + e2.getLocalizedMessage());
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // Flags 0 request no extra package data; the version code is stored as a decimal
            // string.
            json.put(decode(105, '\ucc4b', 2).intern(), Integer.toString(packageInfo.versionCode));
            json.put(decode(107, '\u94b6', 2).intern(), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e3) {
            LogUtils.LogDebug(tag, decode(109, '\u8e78', 33).intern() + packageName + decode(142, '\0', 10).intern() + e3.getLocalizedMessage());
        } catch (JSONException e4) {
            LogUtils.LogDebug(tag, decode(152, '\uee69', 46).intern() + e4.getLocalizedMessage());
        }
        try {
            // The label comes from ApplicationInfo via getApplicationLabel and is stored as plain
            // text.
            json.put(decode(198, '\uf831', 2).intern(), packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString());
        } catch (PackageManager.NameNotFoundException e5) {
            LogUtils.LogDebug(tag, decode(109, '\u8e78', 33).intern() + packageName + decode(142, '\0', 10).intern() + e5.getLocalizedMessage());
        } catch (JSONException e6) {
            LogUtils.LogDebug(tag, decode(200, '\0', 43).intern() + e6.getLocalizedMessage());
        }
    }

    public static String detectPlatform() {
        int i = state + 45;
        counter = i % 128;
        int i2 = i % 2;
        try {
            // Class presence decides the result: the first loadable name among two candidates
            // picks its marker, otherwise the third marker is returned.
            Class.forName(decode(243, '\ub792', 30).intern());
            String platform = decode(273, '\0', 1).intern();
            int i3 = state + 3;
            counter = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 80 / 0;
            }
            return platform;
        } catch (ClassNotFoundException e) {
            try {
                Class.forName(decode(274, '\0', 49).intern());
                return decode(323, '\u1db0', 1).intern();
            } catch (ClassNotFoundException e2) {
                return decode(324, '\0', 1).intern();
            }
        }
    }

    // Decodes a string of the given length from the key table, starting at the given offset.
    private static String decode(int i, char c, int i2) {
        try {
        int i3 = counter + 85;
        state = i3 % 128;
        int i4 = i3 % 2;
        char[] chars = new char[i2];
        int i5 = state + 41;
        counter = i5 % 128;
        int i6 = i5 % 2;
        int i7 = 0;
        boolean hasNext = i7 < i2;
        while (hasNext) {
            int i8 = counter + 35;
            state = i8 % 128;
            // An even i8 makes the left side false, and the XOR with true turns it into true, so
            // even parity takes the division branch and steps by 82.
            if ((i8 % 2 != 0) ^ true) {
                chars[i7] = (char) ((keyTable[i - i7] / (seed * ((long) i7))) * ((long) c));
                i7 += 82;
            } else {
                // Each char is c XOR the table entry at i + i7 XOR i7 times seed, and the cast
                // keeps the low 16 bits.
                chars[i7] = (char) ((((long) c) ^ keyTable[i + i7]) ^ (((long) i7) * seed));
                i7++;
            }
            hasNext = i7 < i2;
        }
        String str = new String(chars);
        int i9 = state + 57;
        counter = i9 % 128;
        int i10 = i9 % 2;
        return str;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Must run before any decode call, since decode reads both keyTable and seed.
     */
    static void initStatics() {
        keyTable = new char[]{};
        seed = -5718933207561792989L;
    }
}
