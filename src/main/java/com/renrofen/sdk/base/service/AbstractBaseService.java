/*
 * Base Android service that, on creation, logs the device, model, SDK level and app version code,
 * loads the default shared preferences for subclasses, and registers itself on the app-wide Otto
 * bus so that subclass subscriber methods receive events. On destruction it unregisters from the
 * same bus. Both bus calls go through the static helpers, which wrap them in a runtime check and a
 * timing measurement.
 */
package com.renrofen.sdk.base.service;

import android.app.Service;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.textme3.TextMeUp;

/**
 * AbstractBaseService is a service with base functions
 * <p/>
 * Logs Android Systems Informations
 */
public abstract class AbstractBaseService extends Service {

    private final static String TAG = AbstractBaseService.class.getSimpleName();

    /**
     * Preferences
     */
    protected SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        logDeviceInfo();
        logAppVersion();

        // Preferences are loaded before bus registration, so this field is already set when the
        // bus starts delivering to the subscriber.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Setup the event bus
        registerWithBus(TextMeUp.getBus(), this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the service during
        // teardown. Registration uses the same enabled check, so a skipped register is matched by
        // a skipped unregister.
        unregisterFromBus(TextMeUp.getBus(), this);
        super.onDestroy();
    }


    /**
     * Log device information
     */
    private void logDeviceInfo() {
        String infos = "DEVICE=" + Build.DEVICE + "\nMODEL=" + Build.MODEL
                + "\nSDK=" + Build.VERSION.SDK;

        Log.i(TAG, infos);

    }

    /**
     * Log the current app version
     */
    private void logAppVersion() {

        PackageInfo packageInfo = null;

        try {
            // The flags value 0 asks for the basic package data only. On NameNotFoundException,
            // packageInfo stays null and the version is logged as unknown.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException");
            e.printStackTrace();
        }

        if (packageInfo != null) {
            Log.i(TAG, "App version is " + packageInfo.versionCode);
        } else {
            Log.i(TAG, "App version is unknown");
        }
    }

    /**
     * Registers the subscriber on the bus, only while SafeDK keeps Otto enabled, and times the call
     */
    public static void registerWithBus(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        // When the check fails, the method returns before measuring, so nothing is registered and
        // no timing is recorded.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        // The same key string goes to startMeasure and stopMeasure, which pairs the two calls
        // around bus.register.
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        bus.register(subscriber);
        stats.stopMeasure("Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
    }

    /**
     * Unregisters the subscriber from the bus, only while SafeDK keeps Otto enabled, and times the call
     */
    public static void unregisterFromBus(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        bus.unregister(subscriber);
        stats.stopMeasure("Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
    }

}
