/*
 * Static pass-throughs to CoreApi. logInstall forwards to CoreApi.logNewInstall2, and
 * getUserProfile hands the request on unchanged, so neither method adds state or checks.
 */
package com.renrofen.sdk.api.core;

import android.content.Context;

import com.renrofen.sdk.api.core.request.GetUserProfileRequest;

/**
 * Device-side calls: the install log and the profile refresh, made through CoreApi.
 */
public class DeviceApi {

    public static void logInstall(Context context) {
        CoreApi.logNewInstall2(context);
    }

    public static void getUserProfile(GetUserProfileRequest request) {
        CoreApi.getUserProfile(request);
    }
}
