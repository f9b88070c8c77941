// Stand-in for CWAC-Camera's CameraUtils.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

import java.util.List;

public final class CameraUtils {
    private CameraUtils() {
    }

    // findBestFlashModeMatch: the first wanted flash mode the camera supports, or null.
    public static String a(Camera.Parameters parameters, String... modes) {
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported == null) return null;
        for (String mode : modes) {
            if (supported.contains(mode)) return mode;
        }
        return null;
    }
}
