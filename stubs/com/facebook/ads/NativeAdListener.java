// Stand-in for Facebook Audience Network's NativeAdListener (audience network is not served).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
}
