package com.amazon.device.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.AmazonAdsNetworkBridge;
import com.safedk.android.utils.Logger;

/**
 * A singleton class used to determine if the device is on a WiFi connection or not.
 */
class WifiChecker {
    /**
     * Taken from the application context in the constructor, so the checker never holds an
     * Activity.
     */
    private final ConnectivityManager mConnectivityManager;
    /**
     * Stays null unless the SDK is enabled when the class is loaded, so callers must handle a null
     * instance.
     */
    public static WifiChecker instance = null;

    static {
        Logger.d("AmazonAds|SafeDK: Execution> Lcom/amazon/device/ads/x;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.amazon.device.ads")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.amazon.device.ads", "Lcom/amazon/device/ads/x;-><clinit>()V");
            safedkStaticInit();
            stats.stopMeasure("Lcom/amazon/device/ads/x;-><clinit>()V");
        }
    }

    // Static initialization, only run when the SDK is enabled
    static void safedkStaticInit() {
        instance = new WifiChecker();
    }

    private WifiChecker() {
        mConnectivityManager = (ConnectivityManager) ApplicationContextProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @return Returns true if the device is on a WiFi data connection for its default data network type.
     */
    public boolean isOnWifi() {
        NetworkInfo info = AmazonAdsNetworkBridge.connectivityManagerGetActiveNetworkInfo(mConnectivityManager);
        // No active network gives null, which counts as not on WiFi; only the exact type name
        // "WIFI" matches.
        return info != null && info.getTypeName().equals("WIFI");
    }
}
