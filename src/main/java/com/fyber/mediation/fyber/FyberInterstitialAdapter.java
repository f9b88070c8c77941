/*
 * Registers a mediation network under ResourceKeys.NETWORK_ID with the display name "Fyber", and
 * it supplies only interstitials. Its one FyberInterstitialMediationAdapter is created with this
 * object as its parent, while the video and banner getters return null.
 */
package com.fyber.mediation.fyber;

import android.app.Activity;

import com.fyber.ResourceKeys;
import com.fyber.ads.banners.mediation.BannerAdapter;
import com.fyber.ads.interstitials.adapters.InterstitialMediationAdapter;
import com.fyber.ads.interstitials.mediation.FyberInterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.VideoAd;
import com.fyber.mediation.ConfigReader;

import java.util.Map;

public final class FyberInterstitialAdapter
        extends ConfigReader
{
    /**
     * Built once per instance, so every getInterstitial call returns this same object.
     */
    private FyberInterstitialMediationAdapter interstitial = new FyberInterstitialMediationAdapter(this);
    
    @Override
    public final String getNetworkId()
    {
        return ResourceKeys.NETWORK_ID;
    }
    
    @Override
    public final InterstitialMediationAdapter getInterstitial()
    {
        return interstitial;
    }
    
    @Override
    public final VideoAd<FyberInterstitialAdapter> getVideoAdapter()
    {
        return null;
    }
    
    @Override
    public final BannerAdapter<FyberInterstitialAdapter> getBannerAdapter()
    {
        return null;
    }
    
    @Override
    public final String getName()
    {
        return "Fyber";
    }
    
    @Override
    public final boolean isAvailable(Activity context, Map<String, Object> inputData)
    {
        // Reports the network as available without reading the activity or the input data.
        return true;
    }
}
