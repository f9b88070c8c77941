/*
 * Reads installed-package data through the package manager of an application context.
 * filterInstalledPackages and loadInstalledApps post an InstalledAppsTask to a background thread.
 * That task lists the installed applications and hands them to an AppInfoListCallback on the main
 * thread, where filterInstalledPackages narrows them to the requested names. The synchronous
 * getters query one package each and turn a failed lookup into 0, false, -1 or null. Most methods
 * step the shared static counters, and decryptString turns encoded text into log text and a
 * package name using the alphabet table that initStatics fills.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class PackageInfoReader {
    // Counters stepped on every call; on some parities a method deliberately throws.
    static int opCounter;
    static int stepCounter = 1;
    /**
     * This is the grid that decryptString indexes by row and column. Only initStatics assigns it,
     * and only on the SDK-enabled path; otherwise it stays null, and any decode that reaches a
     * table lookup falls into the catch and returns an empty string.
     */
    private static char[] alphabet;
    /**
     * Grid width, passed to IndexMath for every row, column and index calculation in
     * decryptString.
     */
    private static char mask = 6;
    Context context;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bl;-><clinit>()V");
        // initStatics runs, timed by StartTimeStats, only when DexBridge reports the com.dralatec
        // SDK as enabled.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bl;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bl;-><clinit>()V");
        }
    }

    /**
     * Static accessor that lets InstalledAppsTask reach the reader's context, and through it the
     * package manager, from its background thread.
     */
    static Context contextOf(PackageInfoReader reader) {
        int i = opCounter + 67;
        stepCounter = i % 128;
        Context context = reader.context;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        i = stepCounter + 33;
        opCounter = i % 128;
        if (i % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return context;
    }

    /**
     * Keeping the application context means a reader built from an Activity does not hold that
     * Activity. A null context throws NullPointerException here.
     */
    public PackageInfoReader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The result keeps the order of the installed-applications list, not the order of
     * packageNames, and drops names that are not installed. For example, packageNames [a, b] with
     * installed [b, c] yields [b]. The method returns as soon as the task is posted, and the
     * callback later runs on the main thread.
     */
    public final void filterInstalledPackages(final List<String> packageNames, final StringListCallback callback) {
        HandlerDispatcher.postToBackgroundThread(new InstalledAppsTask(this, new AppInfoListCallback() {
            @Override
            public final void onAppsLoaded(List<ApplicationInfo> apps) {
                List<String> result = new ArrayList<>();
                for (ApplicationInfo app : apps) {
                    // contains scans packageNames once for each installed app, and an empty
                    // packageNames gives an empty result.
                    if (packageNames.contains(app.packageName)) {
                        result.add(app.packageName);
                    }
                }
                callback.onPackagesFiltered(result);
            }
        }));
        int i2 = opCounter + 117;
        stepCounter = i2 % 128;
        if (i2 % 2 == 0) {
            ((PackageInfoReader) null).hashCode();
        }
    }

    /**
     * The callback gets the full list on the main thread. If the package manager call fails inside
     * the task, the error is logged and the callback gets an empty list.
     */
    public final void loadInstalledApps(AppInfoListCallback callback) {
        HandlerDispatcher.postToBackgroundThread(new InstalledAppsTask(this, callback));
        int i2 = opCounter + 45;
        stepCounter = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Returns PackageInfo.firstInstallTime, or 0 when the package is not found or any other
     * Throwable is raised. Both counter branches read the same value.
     */
    public final long getInstallTime(String packageName) {
        try {
            PackageManager pm;
            int i = opCounter + 75;
            stepCounter = i % 128;
            if (i % 2 != 0) {
                pm = this.context.getPackageManager();
            } else {
                pm = this.context.getPackageManager();
            }
            long firstInstallTime = pm.getPackageInfo(packageName, 0).firstInstallTime;
            i = opCounter + 67;
            stepCounter = i % 128;
            if (i % 2 != 0) {
                return firstInstallTime;
            }
            return firstInstallTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Works like getInstallTime but reads lastUpdateTime. A failed lookup returns 0 before the
     * second counter step.
     */
    public final long getUpdateTime(String packageName) {
        int i = opCounter + 79;
        stepCounter = i % 128;
        long lastUpdateTime;
        try {
            lastUpdateTime = this.context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (Throwable e) {
            return 0;
        }
        i = stepCounter + 89;
        opCounter = i % 128;
        if (i % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return lastUpdateTime;
    }

    public final boolean isInstalled(String packageName) {
        int i = stepCounter + 61;
        opCounter = i % 128;
        ApplicationInfo info = getApplicationInfo(packageName);
        // Returns false for a package that has no ApplicationInfo, whether it is not installed or
        // the lookup failed.
        if (info == null) {
            return false;
        }
        i = opCounter + 97;
        stepCounter = i % 128;
        return i % 2 != 0;
    }

    public final int getUid() {
        // The package name is decoded by decryptString with length 19 and shift 83. The method
        // returns that package's uid, or -1 when getApplicationInfo gives null.
        ApplicationInfo ai = getApplicationInfo(decryptString("", 19, (byte) 83).intern());
        if (ai != null) {
            int i = stepCounter + 121;
            opCounter = i % 128;
            int uid = ai.uid;
            i = stepCounter + 99;
            opCounter = i % 128;
            if (i % 2 != 0) {
                ((PackageInfoReader) null).hashCode();
            }
            return uid;
        }
        return -1;
    }

    /**
     * NameNotFoundException is the not-installed case and passes silently. Any other exception is
     * logged with a decoded tag and message prefix, and both paths continue to the null return.
     */
    private ApplicationInfo getApplicationInfo(final String packageName) {
        int i = stepCounter + 99;
        opCounter = i % 128;
        try {
            return this.context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // not installed: fall through to null
        } catch (final Exception ex) {
            LogUtils.LogError(decryptString("", 21, (byte) 113).intern(),
                    decryptString("", 34, (byte) 126).intern() + ex.getLocalizedMessage());
        }
        i = opCounter + 9;
        stepCounter = i % 128;
        if (i % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return null;
    }

    // Decodes the text pair by pair through a grid lookup in the alphabet table.
    private static String decryptString(String encoded, int length, byte shift) {
        // When the length is odd, the last character is decoded alone by subtracting shift, and
        // only the even part goes through the pairs. For length 19, out[18] = source[18] - shift
        // and the pairs cover positions 0 to 17. A null source, or an index outside the table,
        // ends in the catch with an empty string.
        try {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] table = alphabet;
        char size = mask;
        char[] out = new char[length];
        if (length % 2 != 0) {
            length--;
            out[length] = (char) (source[length] - shift);
        }
        // With length 1, only the single trailing character is produced and the loop is skipped.
        if (length > 1) {
            for (int pos = 0; pos < length; pos += 2) {
                int i = stepCounter + 49;
                opCounter = i % 128;
                char first;
                char second;
                if (i % 2 != 0) {
                    first = source[pos];
                    second = source[pos >> 1];
                    if (first == second) {
                        out[pos] = (char) (first - shift);
                        out[pos + 1] = (char) (second - shift);
                        continue;
                    }
                } else {
                    first = source[pos];
                    second = source[pos + 1];
                    // Two identical characters skip the grid, and each is decoded by subtracting
                    // shift.
                    if (first == second) {
                        out[pos] = (char) (first - shift);
                        out[pos + 1] = (char) (second - shift);
                        continue;
                    }
                }
                int row1 = IndexMath.divide(first, size);
                int col1 = IndexMath.remainder(first, size);
                int row2 = IndexMath.divide(second, size);
                int col2 = IndexMath.remainder(second, size);
                // When both characters share a column, each takes the cell one row before its own.
                if (col1 == col2) {
                    i = stepCounter + 41;
                    opCounter = i % 128;
                    int prevRow1 = IndexMath.previousIndex(row1, size);
                    int prevRow2 = IndexMath.previousIndex(row2, size);
                    int index1 = IndexMath.linearIndex(prevRow1, col1, size);
                    int index2 = IndexMath.linearIndex(prevRow2, col2, size);
                    out[pos] = table[index1];
                    out[pos + 1] = table[index2];
                    i = stepCounter + 11;
                    opCounter = i % 128;
                } else if (row1 == row2) {
                    i = stepCounter + 35;
                    opCounter = i % 128;
                    int prevCol1 = IndexMath.previousIndex(col1, size);
                    int prevCol2 = IndexMath.previousIndex(col2, size);
                    int index1 = IndexMath.linearIndex(row1, prevCol1, size);
                    int index2 = IndexMath.linearIndex(row2, prevCol2, size);
                    out[pos] = table[index1];
                    out[pos + 1] = table[index2];
                } else {
                    // Otherwise the two swap columns: each takes the cell in its own row and the
                    // other character's column.
                    int index1 = IndexMath.linearIndex(row1, col2, size);
                    int index2 = IndexMath.linearIndex(row2, col1, size);
                    out[pos] = table[index1];
                    out[pos + 1] = table[index2];
                }
            }
        }
        return new String(out);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
        alphabet = new char[]{};
    }

    /**
     * Used both as the public result of loadInstalledApps and internally to build the filtered
     * name list.
     */
    public interface AppInfoListCallback {
        void onAppsLoaded(List<ApplicationInfo> list);
    }

    public interface StringListCallback {
        void onPackagesFiltered(List<String> list);
    }
}
