// Stand-in for linphone mediastreamer's Hacks: audio workarounds for particular devices.
package org.linphone.mediastream.video.capture.hwconf;

import android.hardware.Camera;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class Hacks {
    private static final List<String> GALAXY_S_OR_TAB = Arrays.asList(
            "GT-I9000", "GT-I9003", "GT-I9008", "GT-I9010", "GT-P1000", "SC-02B", "SCH-I500", "SPH-D700",
            "SGH-T959", "SGH-I897", "SGH-I896", "SCH-R880", "SCH-R910");

    private static boolean isGalaxySOrTab() {
        return GALAXY_S_OR_TAB.contains(Build.DEVICE) || GALAXY_S_OR_TAB.contains(Build.MODEL);
    }

    public static boolean needGalaxySAudioHack() {
        return isGalaxySOrTab();
    }

    // Galaxy S phones before Android 2.3 (API 9) need the volume set in software.
    public static boolean needSoftvolume() {
        return isGalaxySOrTab() && Build.VERSION.SDK_INT < 9;
    }

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }
}
