package com.fyber.request;

import com.fyber.ads.Ad;
import com.fyber.ads.BannerAd;

/**
 * Listener for banner requests. Failures arrive through the inherited onError.
 */
public interface BannerListener extends ErrorListener {

    /**
     * Callback that will return the banner ad
     * @param bannerAd The ad display representation
     */
    void onAdReady(BannerAd bannerAd);

    /**
     * Callback that will return an ad
     * @param ad the ad delivered by the request
     */
    void onAdReady(Ad ad);
}
