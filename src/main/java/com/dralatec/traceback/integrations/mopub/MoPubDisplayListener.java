/*
 * Finishes a banner display once the ad's JavaScript result arrives. It merges the owner's
 * AdResponse JSON into that result and resets this ad hash's click flag and cached data. It copies
 * six URL and advertiser fields from the ad object into the result. Advertiser data resolved from
 * these fields is cached under the hash and merged into the ad object. Finally it sends the
 * decorated ad-displayed event.
 */
package com.dralatec.traceback.integrations.mopub;

import android.webkit.WebView;

import com.mopub.network.AdResponse;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.JsonResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that's called when an ad banner is displayed.
 * <p/>
 */
final class MoPubDisplayListener implements JsonResultListener {
    private AdResponse response;
    private JSONObject adObject;
    private WebView view;
    private MoPubBannerIntegration owner;

    MoPubDisplayListener(MoPubBannerIntegration owner, AdResponse response, JSONObject adObject, WebView view) {
        this.owner = owner;
        this.response = response;
        this.adObject = adObject;
        this.view = view;
    }

    @Override
    public void onResult(final JSONObject adResponse) {
        owner.getAgent().copyJSONEntries(adResponse, owner.buildAdResponseJson(response));

        // Uses the same hash fallback as the click listener, so a display resets the entry that
        // clicks later read.
        String adHash = adObject.optString(owner.EVENT_KEY_AD_HASH, Integer.toHexString(view.hashCode()));
        // Resetting the flag to false makes the next prefixed click the first ad-clicked. Removing
        // the cache keeps data from an earlier ad in the same view out of this one.
        owner.clickedAds.put(adHash, false);
        owner.eventCache.remove(adHash);
        // With a null default, a key missing from the ad object makes put remove that key from the
        // result. This means resolveClickData's key checks see only values from the ad object.
        String destination = adObject.optString(owner.EVENT_KEY_DESTINATION_URL, null);
        try {
            adResponse.put(owner.EVENT_KEY_DESTINATION_URL, destination);
        } catch (JSONException ignored) {
        }
        String finalUrl = adObject.optString(owner.EVENT_KEY_FINAL_URL, null);
        try {
            adResponse.put(owner.EVENT_KEY_FINAL_URL, finalUrl);
        } catch (JSONException ignored) {
        }
        String sourceUrl = adObject.optString(owner.EVENT_KEY_SOURCE_URL, null);
        try {
            adResponse.put(owner.EVENT_KEY_SOURCE_URL, sourceUrl);
        } catch (JSONException ignored) {
        }
        String advertiserId = adObject.optString(owner.EVENT_KEY_ADVERTISER_ID, null);
        try {
            adResponse.put(owner.EVENT_KEY_ADVERTISER_ID, advertiserId);
        } catch (JSONException ignored) {
        }
        String advertiserIdType = adObject.optString(owner.EVENT_KEY_ADVERTISER_ID_TYPE, null);
        try {
            adResponse.put(owner.EVENT_KEY_ADVERTISER_ID_TYPE, advertiserIdType);
        } catch (JSONException ignored) {
        }
        String advertiserIdSource = adObject.optString(owner.EVENT_KEY_ADVERTISER_ID_SOURCE, null);
        try {
            adResponse.put(owner.EVENT_KEY_ADVERTISER_ID_SOURCE, advertiserIdSource);
        } catch (JSONException ignored) {
        }
        // Advertiser data is cached and merged only when it holds at least one of the four
        // advertiser or URL keys; other results are dropped.
        JSONObject advertiserData = owner.resolveClickData(response, adResponse);
        if(advertiserData!=null) {
            if (advertiserData.has(owner.EVENT_KEY_SOURCE_URL) || advertiserData.has(owner.EVENT_KEY_FINAL_URL) ||
                    advertiserData.has(owner.EVENT_KEY_DESTINATION_URL) || advertiserData.has(owner.EVENT_KEY_ADVERTISER_ID)) {
                owner.eventCache.put(adHash, advertiserData);
                owner.getAgent().copyJSONEntries(adObject, advertiserData);
            }
        }
        if (owner.eventCache.get(adHash) != null) {
            owner.getAgent().copyJSONEntries(adObject, owner.eventCache.get(adHash));
        }
        owner.sendEvent(owner.EVENT_AD_DISPLAYED, owner.decorateEvent(adObject, Advertising.AdType.BANNER, getAdUnitId(response), adResponse));
    }

    /**
     * Returns a placeholder string when MoPub is disabled; otherwise it times the real getAdUnitId
     * call.
     */
    public static String getAdUnitId(AdResponse response) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/network/AdResponse;->getAdUnitId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/network/AdResponse;->getAdUnitId()Ljava/lang/String;");
        String adUnitId = response.getAdUnitId();
        instance.stopMeasure("Lcom/mopub/network/AdResponse;->getAdUnitId()Ljava/lang/String;");
        return adUnitId;
    }

}
