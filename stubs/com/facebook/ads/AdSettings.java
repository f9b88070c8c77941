// Stand-in for Facebook Audience Network's AdSettings (audience network is not served): keeps the test devices.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static boolean isTestMode() {
        return !testDevices.isEmpty();
    }
}
