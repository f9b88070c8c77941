/*
 * Walks the package manager's installed applications, skips those flagged as system apps, and
 * joins the remaining package names into one string.
 */
package com.renrofen.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Lists the packages of the apps the user installed (system apps left out), comma separated.
 */
public class InstalledAppsUtil {

    public static String getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        StringBuilder sb = new StringBuilder();
        for (ApplicationInfo app : apps) {
            // A set FLAG_SYSTEM bit marks a system app, so that entry is skipped.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // A comma goes before every name but the first: three apps give "a,b,c", and none
            // gives an empty string.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(app.packageName);
        }
        return sb.toString();
    }
}
