// Stand-in for Facebook Audience Network's Ad (audience network is not served).
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();

    String getPlacementId();

    boolean isAdInvalidated();
}
