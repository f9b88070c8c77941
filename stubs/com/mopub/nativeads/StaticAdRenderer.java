// Stand-in base of the MoPub renderers (MoPub SDK is not served): inflates the bound layout.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Only inflates the bound layout: renderAdView binds nothing and supports is always false, unlike
 * MoPub's renderers.
 */
abstract class StaticAdRenderer implements MoPubAdRenderer<BaseNativeAd> {
    private final int layoutId;

    StaticAdRenderer(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, BaseNativeAd ad) {
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return false;
    }
}
