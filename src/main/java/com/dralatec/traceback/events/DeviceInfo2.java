package com.dralatec.traceback.events;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaFilesBridge;
import com.safedk.android.internal.partials.SoomlaLocationBridge;
import com.safedk.android.internal.partials.SoomlaNetworkBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects device details: identifiers, display, location, memory, traffic,
 * network, Wi-Fi, battery and country information.
 */
public final class DeviceInfo2 {
    /**
     * Cached advertising id. Null means no lookup has been made yet. An empty string means a
     * lookup was made and found nothing, so getAdvertisingId returns null without asking again.
     */
    private static String advertisingId = null;
    /**
     * Cached Android id. After the first successful call it always holds either the settings value
     * or the fallback constant, so the secure settings are read at most once per initialization.
     */
    private static String androidId = null;
    /**
     * Cached country code. It is set back to null whenever both the locale and the geocoding
     * lookup fail, so the next getCountryCode2 call tries again.
     */
    private static String mCountryCode = null;
    /**
     * Display object created lazily by getDisplayInfo. Width and height stay at -1 until
     * collectDisplayMetrics writes real values.
     */
    private static JSONObject displayInfo = null;
    /**
     * Latest battery snapshot. It is written by storeBatteryIntent and read by addBatteryInfo,
     * both while holding the ReflectionLock.class monitor. It stays null until the first intent is
     * stored.
     */
    private static JSONObject batteryInfo;
    /**
     * Character table read by decodeString. It stays null unless initStringTable succeeds.
     */
    private static char[] charTable;
    /**
     * Per-position mask for decodeString. It is assigned only after the table has been read in
     * full.
     */
    private static long xorKey;
    // Counters that select between the branches of the obfuscated control flow.
    private static int cursor;
    /**
     * Second counter, starting at 1. Each update reduces it modulo 128, so it always stays in
     * 0..127, like cursor.
     */
    private static int seed = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cb;-><clinit>()V");
        // Initialization runs only when the bridge reports the package enabled. Otherwise
        // charTable stays null, and every decodeString call hits its catch and yields an empty
        // string.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cb;-><clinit>()V");
            // Runs between startMeasure and stopMeasure, so the timing covers loading the table
            // and resetting the caches.
            initStaticState();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cb;-><clinit>()V");
        }
    }

    /**
     * Loads the string table first, so that later decodes work, and then clears all three id
     * caches and the display cache. Calling it again forces every getter to look its value up
     * afresh. batteryInfo is left as it is.
     */
    static void initStaticState() {
        initStringTable();
        advertisingId = null;
        androidId = null;
        mCountryCode = null;
        displayInfo = null;
        int next = seed + 61;
        cursor = next % 128;
    }

    /**
     * Returns the cached id when one exists. Otherwise it reads the value from Settings.Secure
     * under a decoded key. An empty or missing value is logged and replaced by a decoded constant,
     * so callers such as getDeviceId never receive null from here.
     */
    public static String getAndroidId(Context context) {
        int next = seed + 107;
        cursor = next % 128;
        fetch: {
            if (next % 2 != 0) {
                String current = androidId;
                int trap = 15 / 0;
                if (current != null) {
                    break fetch;
                }
            } else if (androidId != null) {
                break fetch;
            }

            // The result is stored in the static cache before any checks, so both a real value and
            // a replacement persist across calls.
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), decodeString(0, '\0', 10).intern());

            // TextUtils.isEmpty treats null and "" alike, so both a missing setting and an empty
            // setting take the fallback.
            if (TextUtils.isEmpty(androidId)) {
                LogUtils.LogError(decodeString(10, '\0', 18).intern(), decodeString(28, '\ub420', 25).intern());
                androidId = decodeString(53, '\u6903', 7).intern();
            }
        }

        String result = androidId;
        int after = cursor + 7;
        seed = after % 128;
        return result;
    }

    /**
     * Looks the id up through AdvertisingIdClient on the first call only. If that fails, it asks
     * the fallback provider. Whatever the outcome, it is cached, so later calls cost nothing.
     */
    public static String getAdvertisingId(Context context) {
        if (advertisingId == null) {
            try {
                // Runs the two bridge wrappers in order: fetch the Info, then read its id. If the
                // bridge is disabled, the first returns null and the second never touches it.
                advertisingId = getAdvertisingIdFromInfo(getAdvertisingIdInfo(context));
            } catch (Error noClass) {
                // Catching Error as well as Exception lets a missing class or a linkage failure
                // from the ads library take the same fallback path as an ordinary failure.
                advertisingId = getFallbackAdvertisingId(context, noClass);
            } catch (Exception e) {
                advertisingId = getFallbackAdvertisingId(context, e);
            }
            // A null result is stored as an empty string, marking the lookup as done. For example,
            // if both the lookup and the fallback fail, the first call stores "" and returns null,
            // and every later call returns null without retrying.
            if (advertisingId == null) {
                int next = cursor + 125;
                seed = next % 128;
                advertisingId = "";
            }
        }
        // An empty cached value is reported as null, so callers only need a null check. This is
        // what lets getDeviceId fall back to the Android id.
        if (TextUtils.isEmpty(advertisingId)) {
            int next = seed + 19;
            cursor = next % 128;
            if (next % 2 != 0) {
                ((DeviceInfo2) null).baseHashCode();
            }
            return null;
        }
        String result = advertisingId;
        int after = seed + 123;
        cursor = after % 128;
        if (after % 2 != 0) {
            int trap = 72 / 0;
        }
        return result;
    }

    /**
     * Logs a warning, then tries FallbackIdProvider for a substitute id. The two branches differ
     * only in the message they log. If the provider also throws, it logs the failure and returns
     * null. The original throwable is printed only when debug logging is on.
     */
    private static String getFallbackAdvertisingId(Context context, Throwable ex) {
        int next = cursor + 125;
        seed = next % 128;
        if (next % 2 == 0) {
            LogUtils.LogWarning(decodeString(115, '\0', 77).intern(), decodeString(77, '\u1441', 14).intern());
            try {
                return FallbackIdProvider.getInstance(context).getId();
            } catch (Exception e) {
                // falls through to the failure log below
            }
        } else {
            LogUtils.LogWarning(decodeString(10, '\0', 18).intern(), decodeString(60, '\u1441', 56).intern());
            try {
                return FallbackIdProvider.getInstance(context).getId();
            } catch (Exception e) {
                // falls through to the failure log below
            }
        }
        // Reached only when the provider threw, because both branches return directly on success.
        LogUtils.LogWarning(decodeString(10, '\0', 18).intern(), decodeString(116, '\0', 58).intern());
        if (LogUtils.logDebug) {
            // Passing the throwable to Log.w prints its stack trace under the decoded tag.
            Log.w(decodeString(10, '\0', 18).intern(), ex);
            int after = seed + 33;
            cursor = after % 128;
        }
        return null;
    }

    // Prefers the advertising id and falls back to the Android id.
    public static String getDeviceId(Context context) {
        int next = cursor + 45;
        seed = next % 128;
        String vect0;
        if (next % 2 != 0) {
            vect0 = getAdvertisingId(context);
            if (vect0 != null) {
                return vect0;
            }
        } else {
            vect0 = getAdvertisingId(context);
            int trap = 10 / 0;
            if (vect0 != null) {
                return vect0;
            }
        }

        // Reached only when getAdvertisingId returned null. getAndroidId never returns null, so
        // this method always yields some id.
        vect0 = getAndroidId(context);
        int after = cursor + 7;
        seed = after % 128;
        return vect0;
    }

    /**
     * Reports the user-visible release string from Build.VERSION, not the numeric SDK level.
     */
    public static String getOsVersion() {
        int next = seed + 17;
        cursor = next % 128;
        String version;
        if (next % 2 == 0) {
            version = Build.VERSION.RELEASE;
        } else {
            version = Build.VERSION.RELEASE;
            ((DeviceInfo2) null).baseHashCode();
        }
        return version;
    }

    /**
     * Puts the shared cached display object into data by reference. Values that
     * collectDisplayMetrics writes later therefore also show up in every JSONObject that already
     * holds it. If the put fails, the method returns and data is left unchanged.
     */
    public static void addDisplayInfo(JSONObject data) {
        int next = cursor + 45;
        seed = next % 128;
        try {
            data.put(decodeString(174, '\uf21c', 4).intern(), getDisplayInfo());
        } catch (JSONException e) {
            return;
        }
        int after = cursor + 7;
        seed = after % 128;
        if (after % 2 == 0) {
            Object[] vect = null;
            int b = vect.length;
        }
    }

    /**
     * Synchronized on the class, like collectDisplayMetrics, so lazy creation and metric updates
     * never interleave. The -1 placeholders let callers tell that no metrics were collected yet.
     */
    private static synchronized JSONObject getDisplayInfo() {
        int next = cursor + 65;
        seed = next % 128;
        if (displayInfo == null) {
            displayInfo = new JSONObject();

            try {
                displayInfo.put(decodeString(178, '\u8cf2', 1).intern(), -1);
                displayInfo.put(decodeString(179, '\0', 1).intern(), -1);
            } catch (JSONException e) {
                // If a put fails, the partly filled object is still cached and returned; later
                // calls do not rebuild it.
                return displayInfo;
            }

            int after = seed + 1;
            cursor = after % 128;
        }

        return displayInfo;
    }

    /**
     * Measures the activity's default display and overwrites the width and height in the cached
     * display object. A null activity does nothing. Any exception, for example a window manager
     * that is not ready, is logged and leaves the earlier values in place.
     */
    public static synchronized void collectDisplayMetrics(Activity activity) {
        if (activity != null) {
            try {
                JSONObject displayInfo = getDisplayInfo();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // These keys are the same decoded keys getDisplayInfo uses, so they replace the -1
                // placeholders rather than adding new entries.
                displayInfo.put(decodeString(178, '\u8cf2', 1).intern(), metrics.widthPixels);
                displayInfo.put(decodeString(179, '\0', 1).intern(), metrics.heightPixels);
            } catch (Exception e) {
                LogUtils.LogError(decodeString(10, '\0', 18).intern(), decodeString(180, '\0', 25).intern(), e);
                return;
            }

            int next = cursor + 125;
            seed = next % 128;
        }
        int after = seed + 115;
        cursor = after % 128;
        if (after % 2 != 0) {
            Object[] vect = null;
            int b = vect.length;
        }
    }

    /**
     * Adds the last known location only when the permission checked first is granted. Without it,
     * the method returns silently and adds nothing. Any exception, including a SecurityException
     * from the location manager, is logged with its message and leaves data without the entry.
     */
    public static void addLocation(Context context, JSONObject data) {
        int next = cursor + 65;
        seed = next % 128;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(decodeString(205, '\ubf53', 8).intern());
            if (!AppInfoCollector.hasPermission(context, decodeString(213, '\0', 39).intern())) {
                return;
            }
            int step = seed + 113;
            cursor = step % 128;
            Location location;
            if (step % 2 != 0) {
                // The counter's parity decides which decoded provider name is queried. A null
                // result simply skips the put below.
                location = SoomlaLocationBridge.locationManagerGetLastKnownLocation(lm,
                        decodeString(12691, '\u06ad', 119).intern());
            } else {
                location = SoomlaLocationBridge.locationManagerGetLastKnownLocation(lm,
                        decodeString(252, '\u06ad', 7).intern());
            }

            if (location != null) {
                String key = decodeString(259, '\ucced', 4).intern();
                String separator = decodeString(294, '\ua057', 1).intern();
                // Packs six values into one string entry in a fixed order: latitude, longitude,
                // accuracy, altitude, speed and bearing, joined by the decoded separator.
                data.put(key, "" + location.getLatitude() + separator + location.getLongitude() + separator
                        + location.getAccuracy() + separator + location.getAltitude() + separator
                        + location.getSpeed() + separator + location.getBearing());
            }
        } catch (Exception e) {
            LogUtils.LogError(decodeString(10, '\0', 18).intern(),
                    decodeString(263, '\0', 31).intern() + e.getLocalizedMessage());
        }
    }

    /**
     * Adds free memory, the low-memory threshold, a low-memory flag and, on API 16 and later,
     * total memory. Throwable is caught so that a failing service lookup or API does not escape to
     * the caller. Any failure is logged, and data keeps whatever was added up to that point.
     */
    public static void addMemoryInfo(Context context, JSONObject data) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decodeString(295, '\0', 8).intern());
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            // MemoryInfo reports bytes; dividing by 1048576 (2^20) gives whole MiB. For example,
            // 3221225472 bytes becomes 3072.
            data.put(decodeString(303, '\0', 4).intern(), memInfo.availMem / 1048576L); // MB
            data.put(decodeString(307, '\u5070', 4).intern(), memInfo.threshold / 1048576L); // MB
            // The flag is written only when it is true, so a missing key means the system did not
            // report low memory.
            if (memInfo.lowMemory) {
                data.put(decodeString(311, '\0', 4).intern(), memInfo.lowMemory);
                int next = cursor + 91;
                seed = next % 128;
            }
            // MemoryInfo.totalMem was added in API level 16, so older devices skip this entry.
            if (Build.VERSION.SDK_INT >= 16) {
                int step = seed + 63;
                cursor = step % 128;
                if (step % 2 != 0) {
                    data.put(decodeString(9289, '\uebc8', 2).intern(), memInfo.totalMem + 1048576L);
                } else {
                    // Total memory in whole MiB, computed like the entries above.
                    data.put(decodeString(315, '\uebc8', 4).intern(), memInfo.totalMem / 1048576L);
                }
            }

            int after = cursor + 105;
            seed = after % 128;
        } catch (Throwable e) {
            LogUtils.LogError(decodeString(10, '\0', 18).intern(),
                    decodeString(319, '\0', 28).intern() + e.getLocalizedMessage());
        }
    }

    /**
     * Samples received bytes before and after the CPU measurement, whose sleep of about 100 ms
     * serves as the timing window. Rates are scaled to bytes per second from the elapsed
     * milliseconds. A uid of -1 skips the per-app figures, and -1 from TrafficStats means the
     * counter is unsupported, which also skips that figure.
     */
    public static void addTrafficStats(JSONObject data, int uid) {
        long initialAppBytesReceived;
        long tick1;
        long tick2;
        try {
            long initialTotalBytesReceived = TrafficStats.getTotalRxBytes();
            initialAppBytesReceived = 0L;
            if (uid != -1) {
                initialAppBytesReceived = TrafficStats.getUidRxBytes(uid);
            }
            tick1 = System.currentTimeMillis();
            // The CPU reading is stored under its own key, and it also supplies the delay between
            // the two traffic samples.
            data.put(decodeString(347, '\ud7b1', 3).intern(), getCpuUsage());
            tick2 = System.currentTimeMillis();

            // handling overall bytes received
            if (initialTotalBytesReceived != -1L) {
                long finalTotalBytesReceived = TrafficStats.getTotalRxBytes();
                // Rate equals the byte delta times 1000 divided by the elapsed milliseconds. For
                // example, 50000 bytes over 125 ms gives 50000 × 8 = 400000 bytes per second.
                int bytesPerSecond = Math.round((finalTotalBytesReceived - initialTotalBytesReceived) * (1000F / (tick2 - tick1)));

                data.put(decodeString(350, '\0', 4).intern(), bytesPerSecond);
                data.put(decodeString(354, '\ua1a7', 4).intern(), finalTotalBytesReceived);

                int next = seed + 23;
                cursor = next % 128;
            }
        } catch (Throwable ex) {
            // A failure here returns before the per-app block, so per-app figures never appear
            // without the overall pass completing.
            LogUtils.LogError(decodeString(10, '\0', 18).intern(), decodeString(366, '\0', 35).intern(), ex);
            return;
        }

        // Reuses tick1 and tick2 from the first block, so both rates cover the same window. The
        // method returns from the catch above, so these variables are always assigned at this
        // point.
        if (uid != -1 && initialAppBytesReceived != -1L) {
            try {
                long finalAppBytesReceived = TrafficStats.getUidRxBytes(uid);
                int appBytesPerSecond = Math.round((finalAppBytesReceived - initialAppBytesReceived) * (1000F / (tick2 - tick1)));

                data.put(decodeString(358, '\0', 4).intern(), appBytesPerSecond);
                data.put(decodeString(362, '\ue9a7', 4).intern(), finalAppBytesReceived);
            } catch (Throwable ex) {
                LogUtils.LogError(decodeString(10, '\0', 18).intern(), decodeString(366, '\0', 35).intern(), ex);
                return;
            }
        }

        int after = seed + 109;
        cursor = after % 128;
    }

    /**
     * Reads the first line of a file at a decoded path twice, about 100 ms apart. Each line is
     * split with a decoded separator: field 5 is the idle count, and fields 2–4 and 6–8 are summed
     * as busy time. The result is the busy share of the total change, as a percentage. A missing
     * file returns -1 silently; any other failure is logged and also returns -1.
     */
    private static int getCpuUsage() {
        int usage;
        try {
            RandomAccessFile reader = SoomlaFilesBridge.randomAccessFileCtor(decodeString(401, '\0', 10).intern(),
                    decodeString(411, '\ud4a5', 1).intern());
            String[] lineArr = reader.readLine().split(decodeString(412, '\0', 1).intern());
            long idle = Long.parseLong(lineArr[5]);
            long cpu = Long.parseLong(lineArr[2]) + Long.parseLong(lineArr[3]) +
                    Long.parseLong(lineArr[4]) + Long.parseLong(lineArr[6]) +
                    Long.parseLong(lineArr[7]) + Long.parseLong(lineArr[8]);

            try {
                // The pause gives the counters time to advance between the two samples. An
                // interrupt only shortens it.
                Thread.sleep(100L);
            } catch (Exception e) {
                // the second sample is taken regardless
            }

            // Seeking back to the start re-reads the same first line, now with updated counters.
            reader.seek(0L);
            String load = reader.readLine();
            reader.close();

            lineArr = load.split(decodeString(412, '\0', 1).intern());

            long idle2 = Long.parseLong(lineArr[5]);
            long cpu2 = Long.parseLong(lineArr[2]) + Long.parseLong(lineArr[3]) +
                    Long.parseLong(lineArr[4]) + Long.parseLong(lineArr[6]) +
                    Long.parseLong(lineArr[7]) + Long.parseLong(lineArr[8]);
            // Example: busy time goes from 1000 to 1060 and idle time from 9000 to 9140. The total
            // change is 200 and the busy change is 60, which gives 30. The float cast keeps the
            // fraction; with long division, 60/200 would be 0.
            usage = Math.round(((float) (cpu2 - cpu) / ((cpu2 + idle2) - (cpu + idle))) * 100.0F);
        } catch (FileNotFoundException e) {
            return -1;
        } catch (Throwable ex) {
            LogUtils.LogError(decodeString(10, '\0', 18).intern(), decodeString(413, '\ue896', 23).intern(), ex);
            return -1;
        }

        int next = seed + 87;
        cursor = next % 128;
        return usage;
    }

    /**
     * Merges the last stored battery snapshot into data and adds nothing if none has been stored
     * yet. The lock is shared with storeBatteryIntent, which builds the whole new object inside
     * the lock, so a half-filled snapshot is never merged.
     */
    public static void addBatteryInfo(JSONObject data) {
        synchronized (ReflectionLock.class) {
            if (batteryInfo != null) {
                JsonUtils.mergeJson(data, batteryInfo);
            }
        }
    }

    /**
     * Records the state of the mobile network whenever Android reports one. Type, subtype and
     * operator details are added only while it is connected, and SIM operator details only when
     * collectSimNetwork is true. Cell location is added if either of two decoded permissions is
     * held. Any exception is logged, and data keeps whatever was added before it.
     */
    public static void addNetworkInfo(Context context, JSONObject data, boolean collectSimNetwork) {
        int next = seed + 29;
        cursor = next % 128;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(decodeString(436, '\0', 12).intern());
            TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString(448, '\0', 5).intern());

            NetworkInfo networkInfo = SoomlaNetworkBridge.connectivityManagerGetNetworkInfo(cm, ConnectivityManager.TYPE_MOBILE);

            if (networkInfo != null) {
                int step = cursor + 53;
                seed = step % 128;
                data.put(decodeString(453, '\0', 4).intern(), networkInfo.getState());
                // The check compares the same state value that was just stored, so the details
                // below always match the state entry.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    data.put(decodeString(457, '\uef74', 5).intern(), networkInfo.getType());
                    data.put(decodeString(462, '\0', 4).intern(), networkInfo.getTypeName());
                    data.put(decodeString(466, '\u8b66', 5).intern(), networkInfo.getSubtype());
                    data.put(decodeString(471, '\u22ad', 4).intern(), networkInfo.getSubtypeName());
                    data.put(decodeString(475, '\0', 4).intern(), tm.getNetworkOperator());
                    data.put(decodeString(479, '\0', 4).intern(), tm.getNetworkOperatorName());
                    data.put(decodeString(483, '\0', 4).intern(), tm.getNetworkCountryIso());

                    if (collectSimNetwork) {
                        int simStep = seed + 45;
                        cursor = simStep % 128;
                        if (simStep % 2 != 0) {
                            data.put(decodeString(2501, '\0', 4).intern(), tm.getSimOperator());
                            data.put(decodeString(14592, '\ucfa8', 5).intern(), tm.getSimOperatorName());
                        } else {
                            data.put(decodeString(487, '\0', 4).intern(), tm.getSimOperator());
                            data.put(decodeString(491, '\ucfa8', 4).intern(), tm.getSimOperatorName());
                        }
                    }
                }
            }

            // The second check uses the same decoded permission string that addLocation checks.
            if (AppInfoCollector.hasPermission(context, decodeString(495, '\0', 41).intern())
                    || AppInfoCollector.hasPermission(context, decodeString(213, '\0', 39).intern())) {
                data.put(decodeString(536, '\0', 4).intern(), tm.getCellLocation());
            }
        } catch (Exception e) {
            LogUtils.LogError(decodeString(10, '\0', 18).intern(), decodeString(540, '\u7174', 33).intern(), e);
        }
    }

    /**
     * Adds the Wi-Fi supplicant state whenever the decoded permission is granted. SSID, signal
     * strength (RSSI) and link speed are added only when the state is COMPLETED, meaning
     * association has finished. The counter's parity picks which permission string is checked and
     * which key the SSID is stored under.
     */
    public static void addWifiInfo(Context context, JSONObject data) {
        int next = cursor + 99;
        seed = next % 128;
        try {
            boolean permitted;
            if (next % 2 != 0) {
                permitted = AppInfoCollector.hasPermission(context, decodeString(573, '\u6f2c', 36).intern());
            } else {
                permitted = AppInfoCollector.hasPermission(context, decodeString(3478, '\u6f2c', 64).intern());
            }
            if (permitted) {
                WifiManager wm = (WifiManager) context.getSystemService(decodeString(609, '\u120b', 4).intern());
                WifiInfo wifi = wm.getConnectionInfo();

                data.put(decodeString(613, '\ub1b6', 4).intern(), wifi.getSupplicantState());
                if (wifi.getSupplicantState() == SupplicantState.COMPLETED) {
                    int step = cursor + 83;
                    seed = step % 128;
                    String ssidKey;
                    String ssid;
                    if (step % 2 == 0) {
                        ssidKey = decodeString(14585, '\0', 4).intern();
                    } else {
                        ssidKey = decodeString(617, '\0', 4).intern();
                    }
                    ssid = wifi.getSSID();

                    // Requiring more than one character matters. For a one-character SSID equal to
                    // the marker, both startsWith and endsWith would be true, and substring(1, 0)
                    // would throw. A two-character value becomes an empty string.
                    if (!TextUtils.isEmpty(ssid) && ssid.length() > 1) {
                        int check = cursor + 89;
                        seed = check % 128;
                        // When the SSID starts and ends with the decoded one-character marker,
                        // both are dropped. For example, a five-character value becomes its inner
                        // three characters.
                        if (ssid.startsWith(decodeString(722, '\ufa39', 1).intern())
                                && ssid.endsWith(decodeString(722, '\ufa39', 1).intern())) {
                            int strip = cursor + 71;
                            seed = strip % 128;
                            ssid = ssid.substring(1, ssid.length() - 1);
                        }
                    }
                    // The put happens even if the SSID is null or unstripped, so the key is
                    // present whenever the state is COMPLETED.
                    data.put(ssidKey, ssid);

                    data.put(decodeString(621, '\0', 4).intern(), wifi.getRssi());
                    data.put(decodeString(625, '\uf0a8', 4).intern(), wifi.getLinkSpeed());
                }
            }
        } catch (Exception e) {
            LogUtils.LogError(decodeString(10, '\0', 18).intern(), decodeString(629, '\0', 31).intern(), e);
        }
    }

    /**
     * Replaces the battery snapshot under the shared lock. One entry is the raw value of one
     * extra; the other is a percentage from the level and scale extras. If either put throws, the
     * exception is logged at debug level, and the new object keeps only the entries written so
     * far.
     */
    public static void storeBatteryIntent(Intent intent) {
        synchronized (ReflectionLock.class) {
            batteryInfo = new JSONObject();
            try {
                batteryInfo.put(decodeString(660, '\0', 4).intern(),
                        getIntExtra(intent, decodeString(664, '\u9647', 7).intern(), -1));
                int level = getIntExtra(intent, decodeString(671, '\0', 5).intern(), -1);
                int max = getIntExtra(intent, decodeString(676, '\ud6be', 5).intern(), -1);
                // Percentage equals round(level × 100 / max) in float arithmetic. For example,
                // level 45 with max 50 gives 90. Float division never throws, even when max is 0.
                batteryInfo.put(decodeString(681, '\0', 4).intern(), Math.round((level * 100F) / max));
            } catch (Exception e) {
                LogUtils.LogDebug(decodeString(10, '\0', 18).intern(),
                        decodeString(685, '\u1e9d', 37).intern() + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the cached code when present. Otherwise it takes the country from the configuration
     * locale and, if that is empty, geocodes the newest last-known location. Both paths cache a
     * successful result. On failure it clears the cache and returns an empty string rather than
     * null.
     */
    public static synchronized String getCountryCode2(Context context) {
        int next = seed + 53;
        cursor = next % 128;
        if (mCountryCode == null) {
            int step = seed + 109;
            cursor = step % 128;
            // The locale's country is assigned to the cache before it is tested, so a non-empty
            // locale value is kept without any location lookup.
            if (TextUtils.isEmpty(mCountryCode = context.getResources().getConfiguration().locale.getCountry())) {
                int lookup = seed + 39;
                cursor = lookup % 128;
                if (lookup % 2 != 0) {
                    mCountryCode = getCountryCodeFromLocation(context, getLastKnownLocation(context));
                    boolean empty = TextUtils.isEmpty(mCountryCode);
                    Object[] vect = null;
                    int b = vect.length;
                    if (empty) {
                        mCountryCode = null;
                        LogUtils.LogWarning(decodeString(10, '\0', 18).intern(), decodeString(723, '\0', 24).intern());
                        return "";
                    }
                } else {
                    mCountryCode = getCountryCodeFromLocation(context, getLastKnownLocation(context));
                    if (TextUtils.isEmpty(mCountryCode)) {
                        mCountryCode = null;
                        LogUtils.LogWarning(decodeString(10, '\0', 18).intern(), decodeString(723, '\0', 24).intern());
                        return "";
                    }
                }
            }
        }

        String result = mCountryCode;
        int after = cursor + 13;
        seed = after % 128;
        if (after % 2 == 0) {
            int trap = 57 / 0;
        }
        return result;
    }

    /**
     * Queries every provider's last known fix and keeps the newest by getTime(). On a tie, the fix
     * found first is kept, because the comparison uses >=. There is no permission check here; any
     * exception, such as a SecurityException, yields null.
     */
    private static Location getLastKnownLocation(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(decodeString(205, '\ubf53', 8).intern());
            Iterator<String> providers = SoomlaLocationBridge.locationManagerGetAllProviders(locationManager).iterator();
            Location bestLocation = null;

            while (providers.hasNext()) {
                Location l = SoomlaLocationBridge.locationManagerGetLastKnownLocation(locationManager, providers.next());
                if (l == null) {
                    continue;
                }
                if (bestLocation != null) {
                    int compare = cursor + 3;
                    seed = compare % 128;
                    if (bestLocation.getTime() >= l.getTime()) {
                        continue;
                    }
                }
                int pick = cursor + 43;
                seed = pick % 128;
                bestLocation = l;
            }

            return bestLocation;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Geocodes at most one address for the fix and returns its country code. A null location
     * returns null without creating a Geocoder. An IOException from the lookup is logged and
     * yields null; other exceptions reach the caller.
     */
    private static String getCountryCodeFromLocation(Context context, Location location) {
        int next = cursor + 113;
        seed = next % 128;
        String countryCode = null;
        if (location == null) {
            int after = seed + 85;
            cursor = after % 128;
            return null;
        }
        Geocoder gc = new Geocoder(context);
        try {
            List<Address> addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            // A null or empty address list leaves countryCode null, which getCountryCode2 treats
            // as failure.
            if (addresses != null && addresses.size() > 0) {
                countryCode = addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
            LogUtils.LogError(decodeString(10, '\0', 18).intern(), decodeString(747, '\0', 51).intern(), e);
        }

        return countryCode;
    }

    /**
     * Decodes a string from the obfuscated character table.
     */
    private static String decodeString(final int off, final char key, final int len) {
        try {
        int next = seed + 85;
        cursor = next % 128;
        char[] data = new char[len];
        for (int i = 0; i < len; i++) {
            int step = cursor + 47;
            seed = step % 128;
            data[i] = (char) (charTable[off + i] ^ i * xorKey ^ key);
        }
        return new String(data);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Views the bytes as big-endian UTF-16 units, ByteBuffer's default byte order, and copies 798
     * characters, which needs 1596 bytes. With fewer bytes, the underflow is caught, and charTable
     * and xorKey keep their earlier values. Any other throwable is rethrown unchecked.
     */
    static void initStringTable() {
        try {
            char[] ctable2 = new char[798];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(ctable2, 0, 798);
            charTable = ctable2;
            xorKey = -7599067030706537037L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (Throwable e) {
            throw newRuntimeThrow(e);
        }
    }

    /**
     * When the bridge reports the ads SDK disabled, it returns a generated empty object without
     * touching info, which may be null on that path. When enabled, it reads the id and times the
     * call. A null info at that point throws, and getAdvertisingId catches that and uses the
     * fallback.
     */
    public static String getAdvertisingIdFromInfo(AdvertisingIdClient.Info info) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("",
                "Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
        String id = info.getId();
        instance.stopMeasure("Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
        return id;
    }

    /**
     * Returns null when the bridge is disabled. Otherwise it calls AdvertisingIdClient and times
     * the call. Exceptions propagate to getAdvertisingId, and in that case stopMeasure is skipped.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws Exception {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/identifier/AdvertisingIdClient;->getAdvertisingIdInfo(Landroid/content/Context;)Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;");
        if (!DexBridge.isSDKEnabled("")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("",
                "Lcom/google/android/gms/ads/identifier/AdvertisingIdClient;->getAdvertisingIdInfo(Landroid/content/Context;)Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;");
        AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        instance.stopMeasure("Lcom/google/android/gms/ads/identifier/AdvertisingIdClient;->getAdvertisingIdInfo(Landroid/content/Context;)Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;");
        return advertisingIdInfo;
    }

    /**
     * A null intent returns 0 rather than defaultValue, so storeBatteryIntent's -1 default applies
     * only to a real intent that lacks the extra.
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getIntExtra(Ljava/lang/String;I)I");
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra(name, defaultValue);
    }

    // Rethrows any throwable without wrapping it.
    private static <E extends Throwable> RuntimeException newRuntimeThrow(Throwable e) throws E {
        // The cast to E is erased at run time, so any Throwable, checked or not, leaves unchanged.
        // The declared return type lets callers write "throw newRuntimeThrow(e)" to satisfy the
        // compiler.
        throw (E) e;
    }

    // Called on a null reference by the obfuscated control flow.
    private int baseHashCode() {
        return super.hashCode();
    }

}
