// Stand-in for Facebook Audience Network's AdSdkVersion (audience network is not served).
package com.facebook.ads.internal.settings;

public class AdSdkVersion {
    public static final String BUILD = "stand-in";
}
