/*
 * Each check asks the ConnectivityManager for the active NetworkInfo and applies its own test. A
 * missing service or no active network makes every check return false.
 */
package com.renrofen.sdk.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's active network connection.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Adds isAvailable to the connected test, so this check is at least as strict as
        // isConnected.
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Also true while a connection is still being set up, so it can be true while isConnected
        // is false.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isOnMobileData(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the mobile type counts: wifi or ethernet give false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
