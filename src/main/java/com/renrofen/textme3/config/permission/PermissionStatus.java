/*
 * Names the platform's granted value, for comparing permission check results.
 */
package com.renrofen.textme3.config.permission;

/** What ContextCompat.checkSelfPermission answers. */
public class PermissionStatus {
    public static final int GRANTED = android.content.pm.PackageManager.PERMISSION_GRANTED;
}
