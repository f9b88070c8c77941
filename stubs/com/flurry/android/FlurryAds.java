// Stand-in for Flurry's FlurryAds (Flurry SDK is not served): no ad space ever has an ad.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAds {
    private static FlurryAdListener adListener;
    private static final Map<String, String> userCookies = new HashMap<>();

    public static void initializeAds(Context context) {
    }

    public static void setAdListener(FlurryAdListener listener) {
        adListener = listener;
    }

    public static void setUserCookies(Map<String, String> cookies) {
        userCookies.clear();
        userCookies.putAll(cookies);
    }

    public static boolean isAdAvailable(Context context, String adSpace, FlurryAdSize size, long timeout) {
        return false;
    }

    public static boolean getAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size, long timeout) {
        // Reports a failed fetch to the listener right away, unlike Flurry, which fetches an ad
        // into the view group.
        if (adListener != null) {
            adListener.spaceDidFailToReceiveAd(adSpace);
        }
        return false;
    }

    public static void removeAd(Context context, String adSpace, ViewGroup viewGroup) {
    }
}
