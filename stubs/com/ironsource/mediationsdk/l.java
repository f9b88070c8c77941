// Stand-in for ironSource's obfuscated IronSource entry point (ironSource SDK is not served): no video or offerwall is ever available.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.d.b;
import com.ironsource.mediationsdk.d.e;
import com.ironsource.mediationsdk.f.o;

public class l {
    private static String userId;
    private static String dynamicUserId;
    private static e logListener;
    private static o offerwallListener;

    public enum a { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    /** setUserId */
    public static void a(String id) {
        userId = id;
    }

    /** setDynamicUserId */
    public static boolean b(String id) {
        dynamicUserId = id;
        return true;
    }

    /** setLogListener */
    public static void a(e listener) {
        logListener = listener;
    }

    /** setOfferwallListener */
    public static void a(o listener) {
        offerwallListener = listener;
    }

    /** init: no ad unit ever becomes available */
    public static void a(Activity activity, String appKey, a... adUnits) {
        if (offerwallListener != null) {
            offerwallListener.a(false);
        }
    }

    /** onResume */
    public static void a(Activity activity) {
    }

    /** onPause */
    public static void b(Activity activity) {
    }

    /** isRewardedVideoAvailable */
    public static boolean a() {
        return false;
    }

    /** showRewardedVideo */
    public static void d(String placementName) {
    }

    /** showOfferwall: no offerwall is available */
    public static void j(String placementName) {
        if (offerwallListener != null) {
            offerwallListener.a(new b(b.ERROR_CODE_NO_ADS_TO_SHOW, "Offerwall Show Fail - no offerwall available"));
        }
    }
}
