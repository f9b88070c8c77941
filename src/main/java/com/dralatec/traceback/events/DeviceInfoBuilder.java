/*
 * Builds the JSON payload sent with a request. buildInfo starts from a caller-supplied object and
 * always adds the token from SettingsStore. When includeUserInfo is set, it also adds settings
 * values, time zone, platform, identifiers, build fields and the environment details filled in by
 * AppInfoCollector and DeviceInfo2. Every key comes from decodeString, which reads slices of the
 * static cipherChars table set up with cipherKey by safedkStaticInit when the class loads. The
 * static counterA and counterB are rewritten by buildInfo, getSettingsStore and decodeString and
 * pick between branches, so some keys depend on the order of calls across all instances.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Build;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructs request information with device and application environment details.
 */
public class DeviceInfoBuilder {
    /**
     * Filled by safedkStaticInit, which the static block calls only when DexBridge.isSDKEnabled is
     * true; otherwise it stays null and every decodeString call ends in its catch.
     */
    private static char[] cipherChars;
    private static long cipherKey;
    /**
     * Shared by all instances; each update stores a non-negative sum mod 128, so both stay in
     * 0..127, and their parity selects branches.
     */
    private static int counterA;
    private static int counterB = 1;
    private Context context;
    private SettingsStore settingsStore;
    private PackageInfoReader packageInfoReader;

    static {
        // Runs safedkStaticInit between startMeasure and stopMeasure so its time is recorded; when
        // the check fails, cipherChars stays null and cipherKey stays 0.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bv;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bv;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bv;-><clinit>()V");
        }
    }

    /**
     * The context serves the identifier and device lookups in buildInfo, and the PackageInfoReader
     * built from it supplies the uid for traffic statistics.
     */
    public DeviceInfoBuilder(Context ctx, SettingsStore builder) {
        this.context = ctx;
        this.settingsStore = builder;
        this.packageInfoReader = new PackageInfoReader(ctx);
    }

    /**
     * A null obj is replaced by an empty object; aggregateEvents reaches only addNetworkInfo, and
     * any JSONException from put propagates to the caller.
     */
    public JSONObject buildInfo(JSONObject obj, boolean lowBatt1, boolean includeUserInfo, boolean aggregateEvents) throws JSONException {
        int i = counterB + 67;
        counterA = i % 128;
        if (obj == null) {
            obj = new JSONObject();
        }

        // Every field goes into the cloneJson result, which is what is returned; with
        // includeUserInfo false, the token is the only field added.
        JSONObject packet = JsonUtils.cloneJson(obj);
        packet.put(decodeString(0, '\u4978', 6).intern(), this.settingsStore.getToken());
        if (includeUserInfo) {
            packet.put(decodeString(6, '\0', 3).intern(), this.settingsStore.getSecret());
            packet.put(decodeString(9, '\0', 2).intern(), this.settingsStore.isEnabled());
            // Raw offset in milliseconds turned into hours, without daylight saving; for example,
            // 19800000 ms gives 5.5.
            packet.put(decodeString(11, '\0', 2).intern(), Calendar.getInstance().getTimeZone().getRawOffset() / 3600000.0D);
            packet.put(decodeString(13, '\ucc8b', 5).intern(), decodeString(18, '\0', 5).intern());
            packet.put(decodeString(23, '\u712c', 1).intern(), AppInfoCollector.detectPlatform());

            // Identifiers are added only when isVisible is true; the parity of counterB + 47
            // chooses which decoded key holds the advertising ID.
            if (this.settingsStore.isVisible()) {
                int i2 = counterB + 47;
                counterA = i2 % 128;
                if (i2 % 2 != 0) {
                    String advertisingId = DeviceInfo2.getAdvertisingId(this.context);

                    packet.put(decodeString(12, '\0', 3).intern(), advertisingId);
                    // The Android ID is added only when no advertising ID was returned.
                    if (advertisingId == null) {
                        packet.put(decodeString(27, '\uf4ed', 3).intern(), DeviceInfo2.getAndroidId(this.context));
                    }
                } else {
                    String advertisingId = DeviceInfo2.getAdvertisingId(this.context);

                    packet.put(decodeString(24, '\0', 3).intern(), advertisingId);
                    if (advertisingId == null) {
                        packet.put(decodeString(27, '\uf4ed', 3).intern(), DeviceInfo2.getAndroidId(this.context));
                    }
                }
            }
            packet.put(decodeString(30, '\u79c5', 5).intern(), PreferenceStore2.getStoredValue(this.context));
            packet.put(decodeString(35, '\0', 5).intern(), Build.MODEL);
            packet.put(decodeString(40, '\u17c1', 12).intern(), Build.MANUFACTURER);
            packet.put(decodeString(52, '\0', 8).intern(), decodeString(60, '\0', 7).intern());

            packet.put(decodeString(67, '\0', 3).intern(), DeviceInfo2.getOsVersion());
            packet.put(decodeString(70, '\u5ecf', 2).intern(), DeviceInfo2.getCountryCode2(this.context));
            packet.put(decodeString(72, '\0', 3).intern(), this.settingsStore.getValue());

            // These helpers write into packet in place; traffic stats are looked up by this app's
            // uid.
            AppInfoCollector.addAppInfo(this.context, packet);
            DeviceInfo2.addWifiInfo(this.context, packet);
            DeviceInfo2.addNetworkInfo(this.context, packet, aggregateEvents);
            DeviceInfo2.addBatteryInfo(packet);
            DeviceInfo2.addTrafficStats(packet, this.packageInfoReader.getUid());

            // lowBatt1 is stored unchanged under its own key.
            packet.put(decodeString(75, '\u0168', 4).intern(), lowBatt1);

            DeviceInfo2.addMemoryInfo(this.context, packet);
            DeviceInfo2.addLocation(this.context, packet);
            DeviceInfo2.addDisplayInfo(packet);
        }
        return packet;
    }

    /**
     * Returns the store given to the constructor; counterA and counterB advance as a side effect.
     */
    public final SettingsStore getSettingsStore() {
        int i = counterA + 19;
        counterB = i % 128;
        SettingsStore store = this.settingsStore;
        if (i % 2 == 0) {
            int i2 = 88 / 0;
        }
        int i3 = counterB + 43;
        counterA = i3 % 128;
        if (i3 % 2 != 0) {
            ((DeviceInfoBuilder) null).superHashCode();
        }
        return store;
    }

    // Decodes an obfuscated string from the cipher table.
    private static String decodeString(int offset, char c2, int size) {
        // Fills size chars from cipherChars starting at offset, mixing each with its position
        // times cipherKey and with c2; counter parity picks the formula at each step. Any
        // exception, such as an index past the table, returns an empty string.
        try {
        int i = counterA + 111;
        counterB = i % 128;
        char[] result = new char[size];
        int i2 = 0;
        while (i2 < size) {
            int i3 = counterB + 105;
            counterA = i3 % 128;
            if (i3 % 2 == 0) {
                result[i2] = (char) (int) (cipherChars[offset + i2] ^ i2 * cipherKey ^ c2);
                i2++;
                continue;
            }
            result[i2] = (char) (int) (cipherChars[offset >> i2] % (i2 - cipherKey) / c2);
            i2 += 70;
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Called from the static block only when the SDK check passes.
     */
    static void safedkStaticInit() {
        cipherChars = new char[]{};
        cipherKey = 8794744665597553107L;
    }

    /**
     * Object's identity hash, reached through super.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
