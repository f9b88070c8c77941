/*
 * Checks permissions with a Context only, going straight to PermissionManager without touching
 * PermissionUtil's singleton or its record of asked permissions.
 */
package com.renrofen.sdk.base.feature.permission;

import android.content.Context;

/**
 * Permission checks for code that runs without a screen (services, sync adapters).
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionManager.arePermissionsGranted(context, permissions);
    }
}
