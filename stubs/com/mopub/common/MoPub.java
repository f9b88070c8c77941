// Stand-in for MoPub's SDK entry point (MoPub SDK is not served): initialization completes at once, lifecycle calls do nothing.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    // the version the traceback connector reads (by reflection) as the SDK version of the stand-in
    public static final String SDK_VERSION = "5.0.0";

    private static boolean initialized;
    private static PersonalInfoManager personalInfoManager;

    /**
     * Ignores the configuration and calls the listener before returning; the MoPub SDK finishes
     * initialization asynchronously.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        if (!initialized) {
            return null;
        }
        if (personalInfoManager == null) {
            personalInfoManager = new PersonalInfoManager();
        }
        return personalInfoManager;
    }

    public static void disableViewability(ExternalViewabilitySessionManager.ViewabilityVendor vendor) {
    }

    /**
     * Does nothing here, as do the other lifecycle hooks below.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }
}
