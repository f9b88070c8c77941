package com.fyber.request;

import android.content.Intent;

import com.fyber.ads.Ad;

/**
 * Ad listener that can also be handed an Intent to start.
 */
public interface ActivityAdListener2 extends ErrorListener {

    /**
     * Callback that will return an ad
     * @param ad the ad delivered by the request
     */
    void onAdReady(Ad ad);

    /**
     * Callback that will return an intent to launch.
     * @param intent the intent to start
     */
    void onIntent(Intent intent);
}
