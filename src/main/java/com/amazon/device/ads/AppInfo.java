/*
 * Builds a single JSON description of the host app from the package manager: its label, package
 * name, and version code and name when the package lookup succeeds. getInstance lazily creates the
 * one instance from the first Context it receives, and later calls return that instance whatever
 * context they pass. getJson returns the stored object itself, not a copy. The static block logs
 * and, only when the SDK check passes, times an empty init hook.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AppInfo {

    private static AppInfo instance;

    private final String appLabel;
    private final String packageName;
    private final String versionName;
    private final String versionCode;
    private JSONObject json;

    static {
        Logger.d("AmazonAds|SafeDK: Execution> Lcom/amazon/device/ads/y;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.amazon.device.ads")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.amazon.device.ads", "Lcom/amazon/device/ads/y;-><clinit>()V");
            safedkStaticInit();
            stats.stopMeasure("Lcom/amazon/device/ads/y;-><clinit>()V");
        }
    }

    private AppInfo(Context context) {
        json = new JSONObject();

        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        appLabel = (String) pm.getApplicationLabel(context.getApplicationInfo());

        PackageInfo pi;
        try {
            // Flags of 0 ask for no optional package fields; a NameNotFoundException leaves pi
            // null, so both version fields fall back to empty strings.
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
        }

        // Empty strings stand for a failed package lookup or a missing value, and such values are
        // left out of the JSON below.
        versionName = (pi != null && pi.versionName != null) ? pi.versionName : "";
        versionCode = (pi != null) ? Integer.toString(pi.versionCode) : "";

        try {
            json.put("lbl", appLabel);
            json.put("pn", packageName);
            // Version keys are added only when known, so readers of this JSON must treat "v" and
            // "vn" as optional.
            if (!versionCode.equals("")) {
                json.put("v", versionCode);
            }
            if (!versionName.equals("")) {
                json.put("vn", versionName);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still build just one instance.
     */
    protected static final synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    protected JSONObject getJson() {
        return json;
    }

    static void safedkStaticInit() {
    }
}
