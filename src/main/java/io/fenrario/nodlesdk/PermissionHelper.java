package io.fenrario.nodlesdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;

class PermissionHelper {
    Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Either fine or coarse location is enough.
     */
    public boolean hasLocationPermission() {
        return (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Both BLUETOOTH and BLUETOOTH_ADMIN must be granted; one alone gives false.
     */
    public boolean hasBluetoothPermission() {
        return (PermissionChecker.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) &&
                (PermissionChecker.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED);
    }
}
