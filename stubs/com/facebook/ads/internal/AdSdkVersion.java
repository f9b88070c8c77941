// Stand-in for Facebook Audience Network's AdSdkVersion at its older location (audience network is not served).
package com.facebook.ads.internal;

public class AdSdkVersion {
    public static final String BUILD = "stand-in";
}
