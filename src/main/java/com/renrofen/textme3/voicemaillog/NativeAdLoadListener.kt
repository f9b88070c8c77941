/*
 * Receives MoPub native ad results for the voicemail log adapter. A loaded ad gets impression and
 * click tracking tied to the adapter's ad unit, is stored on the adapter, refreshes position 0 and
 * is reported to the adapter's load listener. Both a stored ad and a failed load end with
 * triggerScheduleReload.
 */
package com.renrofen.textme3.voicemaillog

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.crashlytics.android.Crashlytics
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.renrofen.sdk.monetization.ImpressionTracker
import com.renrofen.sdk.api.core.response.NativeAdConfig
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.model.AdvertisingEvent

class NativeAdLoadListener(private val adapter: VoicemailLogRecyclerViewAdapter) : MoPubNative.MoPubNativeNetworkListener {

    override fun onNativeLoad(newNativeAd: NativeAd) {
        // The previous ad is destroyed before the resumed check. A load that arrives while not
        // resumed still releases the old ad, but it leaves the new ad unused and schedules no
        // reload.
        adapter.nativeAd?.destroy()
        if (!adapter.isResumed()) {
            return
        }
        newNativeAd.setMoPubNativeEventListener(object : NativeAd.MoPubNativeEventListener {
            override fun onImpression(view: View?) {
                ImpressionTracker.trackImpression(newNativeAd)

                TextMeUp.getAdBus().post(AdvertisingEvent("impression", NativeAdConfig.AdSection.CALL_LOG).setAdUnitId(adapter.getAdUnitId()))
            }

            override fun onClick(view: View?) {
                TextMeUp.getAdBus().post(AdvertisingEvent("click", NativeAdConfig.AdSection.CALL_LOG).setAdUnitId(adapter.getAdUnitId()).setProvider(newNativeAd.baseNativeAd.javaClass.canonicalName))
                // Each click posts two events: a plain click, and a revenue.click in the
                // monetization category. Both name the underlying ad class as the provider.
                TextMeUp.getAdBus().post(AdvertisingEvent("revenue.click", NativeAdConfig.AdSection.CALL_LOG, adapter.getAdUnitId(), newNativeAd.baseNativeAd.javaClass.canonicalName, "monetization"))
            }
        })
        adapter.nativeAd = newNativeAd
        Crashlytics.log("${adapter.logTag} New ad")
        // This value is captured now, before the deferred refresh runs. It stays -1 when the
        // layout manager is not a LinearLayoutManager, and -1 still counts as near the top below.
        var visibleItemPosition = -1
        if (adapter.recyclerView?.layoutManager is LinearLayoutManager) {
            visibleItemPosition = (adapter.recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }
        adapter.recyclerView?.let { recyclerView ->
            if (recyclerView.isAttachedToWindow) {
                recyclerView.post {
                    adapter.notifyItemChanged(0)
                    // When phone is disabled and the first visible position was 1 or less, the
                    // list scrolls back to position 0.
                    if (adapter.settings?.isPhoneDisabled(TextMeUp.getAppContext()) == true && visibleItemPosition <= 1) {
                        recyclerView.scrollToPosition(0)
                    }
                }
            }
        }
        adapter.adLoadedListener?.onAdLoaded(0)
        adapter.triggerScheduleReload()
    }

    override fun onNativeFail(errorCode: NativeErrorCode) {
        Crashlytics.log("${adapter.logTag} Failed to load ad for inbox")
        adapter.triggerScheduleReload()
    }
}
