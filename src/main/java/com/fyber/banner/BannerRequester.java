/*
 * Submits a banner ad network request as a task through the ResourceKeys instance and hands back
 * its Future. The requester supplies the banner ad type, a timeout of 20 and its name to the base
 * class. createAd wraps the request callback and the returned nodes in a BannerAdResult.
 */
package com.fyber.banner;

import android.support.annotation.NonNull;

import com.fyber.ResourceKeys;
import com.fyber.ads.Ad;
import com.fyber.ads.AdType;
import com.fyber.ads.banners.listeners.BannerAdResult;
import com.fyber.operations.BaseRequester;
import com.fyber.request.callbacks.RequestCallback;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

public final class BannerRequester extends BaseRequester {


    private BannerRequester(RequestCallback requestCallback) {
        super(requestCallback);
    }

    @Override
    protected final int getTimeout() {
        return 20;
    }

    @NonNull
    @Override
    protected final AdType getAdType() {
        return AdType.BANNER;
    }

    @Override
    protected final String getName() {
        return "BannerRequesterNetworkOperation";
    }

    @Override
    protected final Object onError(IOException e) {
        // Returns null for any IOException instead of throwing it.
        return null;
    }

    @NonNull
    @Override
    protected final Ad createAd(RequestCallback requestCallback, List nodes) {
        return new BannerAdResult(requestCallback, nodes);
    }

    /**
     * The only way to create a requester, since the constructor is private.
     */
    public static Future<BannerAdResult> request(RequestCallback requestCallback) {
        return ResourceKeys.getInstance().submit(new BannerRequester(requestCallback));
    }
}
