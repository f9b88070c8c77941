/*
 * Builds a comma-separated list of the user-installed packages through InstalledAppsUtil and posts
 * it to the API bus as an AppListRequest, doing the work on its own thread.
 */
package com.renrofen.sdk.util;

import android.content.Context;

import com.renrofen.sdk.api.core.request.AppListRequest;
import com.renrofen.textme3.TextMeUp;

/**
 * Reports the apps installed beside this one to the API (as the main screen does after
 * sign-in), off the calling thread.
 */
public final class CompetitorMask {

    private CompetitorMask() {
    }

    public static void sendInstalledMask() {
        // The application context is taken on the caller's thread and captured by the new thread.
        final Context context = TextMeUp.getAppContext();
        // Every call starts a fresh thread and returns at once; the request goes out with key
        // "apps" and the package list as its value.
        new Thread() {
            @Override
            public void run() {
                String installedApps = InstalledAppsUtil.getInstalledApps(context);
                TextMeUp.getApiBus().post(new AppListRequest(context, null, null).withKey("apps").withValue(installedApps));
            }
        }.start();
    }
}
