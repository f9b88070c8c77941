/*
 * Reports impressions and clicks on a call-log native ad as AdvertisingEvent posts on the ad bus.
 * Each post is tagged with the CALL_LOG section and the adapter's ad unit id, read through the
 * load listener when the callback fires. An impression is also passed to ImpressionTracker. A
 * click posts a plain click event and then a "revenue.click" event.
 */
package com.renrofen.textme3.calllog

import android.view.View
import com.mopub.nativeads.NativeAd
import com.renrofen.sdk.api.core.response.NativeAdConfig
import com.renrofen.sdk.monetization.ImpressionTracker
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.model.AdvertisingEvent

class CallLogAdEventListener(private val loadListener: CallLogAdLoadListener, private val ad: NativeAd): NativeAd.MoPubNativeEventListener {

    override fun onImpression(view: View?) {
        ImpressionTracker.trackImpression(ad)
        TextMeUp.getAdBus().post(
                AdvertisingEvent("impression", NativeAdConfig.AdSection.CALL_LOG)
                        .setAdUnitId(loadListener.adapter.getAdUnitId())
        )
    }

    override fun onClick(view: View?) {

        TextMeUp.getAdBus().post(
                AdvertisingEvent("click", NativeAdConfig.AdSection.CALL_LOG)
                        .setAdUnitId(loadListener.adapter.getAdUnitId())
                        .setProvider(ad.baseNativeAd.javaClass.canonicalName)
        )

        // Monetized
        TextMeUp.getAdBus().post(
                AdvertisingEvent("revenue.click", NativeAdConfig.AdSection.CALL_LOG, loadListener.adapter.getAdUnitId(), ad.baseNativeAd.javaClass.canonicalName, "monetization")
        )
    }
}
