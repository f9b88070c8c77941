// Stand-in for AppsFlyer's AppsFlyerLib (AppsFlyer SDK is not served): keeps its settings and a per-install id; nothing is sent.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private String uninstallSenderId;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    /**
     * Sends nothing here and never calls the conversion listener; the real SDK reports the launch
     * and delivers conversion data to that listener.
     */
    public void startTracking(Application application) {
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void enableUninstallTracking(String senderId) {
        uninstallSenderId = senderId;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getLeastSignificantBits();
            prefs.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }
}
