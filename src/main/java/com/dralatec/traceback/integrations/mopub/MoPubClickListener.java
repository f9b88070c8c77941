/*
 * Finishes a banner click once the ad's JavaScript result arrives. It decorates the ad object as a
 * banner event with the ad unit ID and that result. It then chooses between an ad-clicked and a
 * click-extra event, using the click URL's prefix and the owner's clickedAds flag for the ad hash.
 * Cached advertiser data from the owner's eventCache is merged into ad-clicked events.
 */
package com.dralatec.traceback.integrations.mopub;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mopub.network.AdResponse;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.JsonResultListener;

import org.json.JSONObject;

/**
 * A class that's called when an ad banner is clicked on.
 * <p/>
 */
final class MoPubClickListener implements JsonResultListener {
    /**
     * Serves as the fixed second key in decodeString, combined with each string's own leading key
     * character.
     */
    private static long xorKey = 3702959704794835909L;
    private MoPubBannerIntegration owner;
    private JSONObject adObject;
    private AdResponse response;
    private WebView view;

    static {
        // initStatics runs only when the com.dralatec SDK is enabled, timed like the other static
        // blocks.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/f$2;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/mopub/f$2;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/f$2;-><clinit>()V");
        }
    }

    MoPubClickListener(MoPubBannerIntegration owner, JSONObject adObject, AdResponse response, WebView view) {
        this.owner = owner;
        this.adObject = adObject;
        this.response = response;
        this.view = view;
    }

    @Override
    public void onResult(final JSONObject adResponse) {
        JSONObject data = owner.decorateEvent(adObject, Advertising.AdType.BANNER, getAdUnitId(response), adResponse);
        String clickUrl = adObject.optString(owner.EVENT_KEY_CLICK_URL);
        // Without an explicit ad hash, the view's identity hash in hex is used, which matches the
        // display listener's fallback so both touch the same map entries.
        String adHash = adObject.optString(owner.EVENT_KEY_AD_HASH, Integer.toHexString(view.hashCode()));

        // A prefixed click URL counts as the real click. It sets the flag to true, merges cached
        // data, sends ad-clicked and returns.
        if (!TextUtils.isEmpty(clickUrl) && clickUrl.startsWith(decodeString("").intern())) {
            owner.clickedAds.put(adHash, true);
            if (owner.eventCache.get(adHash) != null) {
                owner.getAgent().copyJSONEntries(data, owner.eventCache.get(adHash));
            }
            owner.sendEvent(owner.EVENT_AD_CLICKED, data);
            return;
        }
        // Once the flag is true, later unprefixed clicks send click-extra without cached data.
        // While the flag is false or absent, each unprefixed click sends ad-clicked.
        if(owner.clickedAds.get(adHash)!=null && owner.clickedAds.get(adHash)){
        	owner.sendEvent(owner.EVENT_CLICK_EXTRA, data);
        } else {
	        if (owner.eventCache.get(adHash) != null) {
	            owner.getAgent().copyJSONEntries(data, owner.eventCache.get(adHash));
	        }
	        owner.sendEvent(owner.EVENT_AD_CLICKED, data);
        }
    }

    // The first character is the key for the remaining ones.
    private static String decodeString(String encoded) {
        // Character i, from 1 upward, is XORed with i times the leading key character and with
        // xorKey, so the result is one character shorter than the input. Any exception yields an
        // empty string.
        try {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char key = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) (chars[i] ^ i * key ^ xorKey);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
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

    static void initStatics() {}
}
