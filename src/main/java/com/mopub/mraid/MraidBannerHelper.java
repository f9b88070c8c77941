/*
 * Prepares a banner load for MraidBanner by copying the markup stored under "OXhtml" in the custom
 * event map into local extras as "html-response-body", then delegating. Invalidation passes
 * straight to the parent.
 */
package com.mopub.mraid;

import android.content.Context;

import com.mopub.mobileads.CustomEventBanner;

import java.util.HashMap;
import java.util.Map;

public class MraidBannerHelper extends MraidBanner {
    public static final String TAG = "MraidBannerHelper";
    @Override
    protected void loadBanner(final Context context, final CustomEventBanner.CustomEventBannerListener customEventBannerListener, final Map<String, Object> customEventMap, final Map<String, String> inLocalExtras) {
        // A fresh map is built so the caller's inLocalExtras map is never modified.
        Map<String, String> localExtras = new HashMap<>();
        localExtras.put("html-response-body", (String) customEventMap.get("OXhtml"));
        // Copied after the markup, so a caller-supplied "html-response-body" overrides the one
        // taken from the custom event map.
        localExtras.putAll(inLocalExtras);
        super.loadBanner(context, customEventBannerListener, customEventMap, localExtras);
    }



    @Override
    protected void onInvalidate() {
        super.onInvalidate();
    }


}
