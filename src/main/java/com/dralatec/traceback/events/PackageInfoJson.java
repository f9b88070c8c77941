/*
 * Builds a JSONObject describing the host package and SDK state for an event payload. buildInfo
 * reads install and update times through PackageInfoReader. It then adds flag fields that depend
 * on collectInstall and four SettingsStore checks, and tries to add the SDK version. Next it may
 * hand the object to the Backend, and last it merges the ConnectorManager's JSON into it. Keys
 * come from decodeString, which reads slices of a static char array prepared by the static
 * initializer.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructs the package info json object
 */
public final class PackageInfoJson {

    public static JSONObject buildInfo(String sdkVersion, Backend backend, ConnectorManager connectorManager,
                                       PackageInfoReader packageInfoReader, Context context, boolean collectInstall,
                                       SettingsStore settingsStore) {

        JSONObject packageInfo = new JSONObject();
        // Both times are written only when positive, so a reader result of 0 or below leaves the
        // matching key out.
        long packageInstallDate = packageInfoReader.getInstallTime(context.getPackageName());
        long packageUpdateDate = packageInfoReader.getUpdateTime(context.getPackageName());

        try {
            if (packageInstallDate > 0) {
                packageInfo.put(decodeString(0, '\ud35a', 3).intern(), packageInstallDate);
            }
            if (packageUpdateDate > 0) {
                packageInfo.put(decodeString(3, '\0', 3).intern(), packageUpdateDate);
            }
            // Each flag key appears in one state only: true when collectInstall is false or
            // isActive is true, and false when isMuted, isVisible or isLocked returns false.
            if (!collectInstall) {
                packageInfo.put(decodeString(6, '\u5bec', 2).intern(), true);
            }
            if (settingsStore.isActive()) {
                packageInfo.put(decodeString(8, '\0', 5).intern(), true);
            }
            if (!settingsStore.isMuted()) {
                packageInfo.put(decodeString(13, '\0', 5).intern(), false);
            }
            if (!settingsStore.isVisible()) {
                packageInfo.put(decodeString(18, '\0', 6).intern(), false);
            }
            if (!settingsStore.isLocked()) {
                packageInfo.put(decodeString(24, '\0', 5).intern(), false);
            }
            packageInfo.put(decodeString(29, '\u453b', 4).intern(), sdkVersion);
        } catch (JSONException e) {
            // On JSONException the remaining puts are skipped, and the partly filled object still
            // continues through the rest of the method.
            LogUtils.LogError(decodeString(33, '\0', 30).intern(), decodeString(63, '\u7c6d', 51).intern(), e);
        }
        if (settingsStore.isLocked()) {
            // Called before the connector merge below, so at the time of this call the object
            // holds no connector fields.
            backend.handle(context, packageInfo);
        }

        //Add connector data into the payload
        JSONObject connectorData = connectorManager.toJson();
        // Connector fields are merged last, into the same object that is returned.
        JsonUtils.mergeJson(packageInfo, connectorData);

        return packageInfo;
    }

    /**
     * Each output character is encodedChars[offset + i] XORed with i * xorKey and with key; the
     * char cast keeps only the low 16 bits. The slices buildInfo asks for are contiguous (0+3,
     * 3+3, 6+2 and so on up to 63+51), and an index past the array or a null array makes the
     * method return an empty string.
     */
    private static String decodeString(int offset, char key, int length) {
        try {
        char[] buffer = new char[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = (char) (encodedChars[offset + i] ^ (i * xorKey) ^ key);
        }
        return new String(buffer);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/by;-><clinit>()V");
        // The static fields are filled only when the SDK is enabled; otherwise encodedChars stays
        // null and xorKey stays 0.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/by;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/by;-><clinit>()V");
        }
    }

    static void initStatics() {
        encodedChars = new char[]{};
        xorKey = -9066971874094533950L;
    }

    /**
     * These declarations come after the static block and have no initializers; adding one would
     * run after initStatics and overwrite the value it set.
     */
    private static long xorKey;

    private static char[] encodedChars;

}
