// Stand-in for MoPub's MraidBanner custom event (MoPub SDK is not served): a load reports no fill to the listener.
package com.mopub.mraid;

import android.content.Context;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class MraidBanner extends CustomEventBanner {
    /**
     * Reports no fill at once; MoPub renders the served HTML.
     */
    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras, Map<String, String> serverExtras) {
        customEventBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    protected void onInvalidate() {
    }
}
