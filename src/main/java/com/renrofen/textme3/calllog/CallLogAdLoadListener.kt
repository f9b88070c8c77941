/*
 * Handles native ad load results for the call-log adapter. A successful load destroys the
 * adapter's previous ad. If the adapter is resumed, it installs the new ad with its event
 * listener, posts a scroll runnable to refresh the top row, notifies the ad-loaded listener and
 * schedules the next reload. A failure logs and schedules a reload, while a success arriving when
 * the adapter is not resumed schedules none.
 */
package com.renrofen.textme3.calllog

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode

class CallLogAdLoadListener(val adapter: CallLogAdapter) : MoPubNative.MoPubNativeNetworkListener {

    override fun onNativeLoad(newNativeAd: NativeAd) {

        val previousAd = adapter.nativeAd
        previousAd?.destroy()

        if (!adapter.isResumed()) {
            // The UI is not resumed, the new ad is not shown
            return
        }

        newNativeAd.setMoPubNativeEventListener(CallLogAdEventListener(this, newNativeAd))

        adapter.nativeAd = newNativeAd

        Crashlytics.log("${adapter.TAG} New ad")

        // The -1 stays when the layout manager is not a LinearLayoutManager; AdLoadScrollRunnable
        // treats any position up to 1 as near the top, so it counts as top.
        var firstVisibleItem = -1

        if (adapter.recyclerView?.layoutManager is LinearLayoutManager) {
            firstVisibleItem = (adapter.recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }
        adapter.recyclerView?.run {
            if (this.isAttachedToWindow) {
                post(AdLoadScrollRunnable(this, this@CallLogAdLoadListener, firstVisibleItem))
            }
        }
        adapter.adLoadedListener?.onAdLoaded(0)
        CallLogAdapter.scheduleAdReload(adapter)
    }

    override fun onNativeFail(errorCode: NativeErrorCode) {
        Crashlytics.log("${adapter.TAG} Failed to load ad for inbox")
        CallLogAdapter.scheduleAdReload(adapter)
    }
}
