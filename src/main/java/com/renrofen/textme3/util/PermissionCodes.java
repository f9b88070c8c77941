/*
 * Names the two PackageManager permission results, so values compare directly with what a
 * permission check returns.
 */
package com.renrofen.textme3.util;

import android.content.pm.PackageManager;

public class PermissionCodes {

    /** What a permission check answers. */
    public static final class Result {
        public static final int GRANTED = PackageManager.PERMISSION_GRANTED;
        public static final int DENIED = PackageManager.PERMISSION_DENIED;
    }
}
