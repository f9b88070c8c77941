// Stand-in for linphone mediastreamer's Version: what the device's platform and CPU allow.
package org.linphone.mediastream;

import android.os.Build;

import org.linphone.mediastream.video.capture.hwconf.Hacks;

import java.util.Arrays;
import java.util.List;

public class Version {
    public static boolean sdkAboveOrEqual(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static List<String> getCpuAbis() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }

    // Video needs a CPU faster than plain armeabi (ARMv5) and a camera.
    public static boolean isVideoCapable() {
        for (String abi : getCpuAbis()) {
            if (!abi.equals("armeabi")) return Hacks.hasCamera();
        }
        return false;
    }
}
