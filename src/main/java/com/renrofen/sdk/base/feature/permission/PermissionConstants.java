/*
 * Exposes the platform's granted status code as one constant that permission checks compare
 * against.
 */
package com.renrofen.sdk.base.feature.permission;

import android.content.pm.PackageManager;

public class PermissionConstants {

    public static int GRANTED = PackageManager.PERMISSION_GRANTED;

}
