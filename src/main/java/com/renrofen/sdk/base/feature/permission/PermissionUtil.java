/*
 * Keeps one lazily created instance with a set of every permission it has asked for. Grant checks
 * go to PermissionManager's static methods, while rationale and requests go to its instance.
 * Requests add to the set first and wrap the caller's callback. unregister throws away the
 * instance, and with it the set, and resets PermissionManager.
 */
package com.renrofen.sdk.base.feature.permission;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Permission checks and requests for screens, on top of {@link PermissionManager}: it remembers
 * which permissions were already asked, so a screen knows whether asking again can still show the
 * system dialog.
 */
public class PermissionUtil {

    private static PermissionUtil instance;

    /**
     * Filled by requestPermissions before the system answers and never emptied; it goes away only
     * with the instance.
     */
    private final Set<String> requested = new HashSet<>();

    /**
     * Class-locked, so concurrent first calls still share one instance.
     */
    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * Drops the pending requests (called when the host activity goes away).
     */
    public static synchronized void unregister() {
        instance = null;
        PermissionManager.reset();
    }

    public boolean hasPermission(Context context, String permission) {
        return PermissionManager.isPermissionGranted(context, permission);
    }

    public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return PermissionManager.getInstance().shouldShowRationale(activity, permission);
    }

    /**
     * False once the permission was asked and the user chose not to be asked again.
     */
    public boolean canRequestPermission(Activity activity, String permission) {
        // Granted gives true at once, and never asked gives true. Asked and not granted gives the
        // rationale answer: a user who refused with "don't ask again" makes rationale false, so
        // the result is false.
        return hasPermission(activity, permission) || !requested.contains(permission)
                || shouldShowRequestPermissionRationale(activity, permission);
    }

    public boolean requestPermissions(Activity activity, String[] permissions, int requestCode, final PermissionCallback callback) {
        for (String permission : permissions) {
            // Recorded before the request is passed on, so these permissions count as asked
            // whatever requestPermissions returns.
            requested.add(permission);
        }
        return PermissionManager.getInstance().requestPermissions(activity, permissions, requestCode, new PermissionManager.PermissionCallback() {
            @Override
            public String explainPermissions(List<String> permissionsNames) {
                // A null callback yields null, not an empty explanation.
                return callback != null ? callback.getExplanation(permissionsNames) : null;
            }

            @Override
            public void onPermissionsGranted(List<String> permissionsNames) {
                if (callback != null) {
                    callback.onPermissionsGranted(permissionsNames);
                }
            }

            @Override
            public void onPermissionsDenied(List<String> permissionsNames) {
                if (callback != null) {
                    callback.onPermissionsDenied(permissionsNames);
                }
            }
        });
    }

    public interface PermissionCallback {

        /**
         * The text of the rationale dialog; empty shows none.
         */
        String getExplanation(List<String> permissions);

        void onPermissionsGranted(List<String> permissions);

        void onPermissionsDenied(List<String> permissions);
    }
}
