// Stand-in for Amplitude's Amplitude facade (Amplitude SDK is not served).
package com.amplitude.api;

public class Amplitude {
    public static a getInstance() {
        return a.a();
    }
}
