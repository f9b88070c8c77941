/*
 * Runs a banner ad request as a trackable operation. request submits a BannerRequester and
 * register hands the ad format to ListenerRegistry. When an ad arrives, buildResult and
 * notifyResult cast it to BannerAdResult for the result factory and the result listener. clear
 * reports that no banner is available to that same listener, and createBuilder picks the banner
 * tracking event builder. The constructor is private, so BannerOperationBuilder.create is the only
 * way to build the operation.
 */
package com.fyber.banner;

import android.support.annotation.NonNull;

import com.fyber.ResourceKeys;
import com.fyber.ads.Ad;
import com.fyber.ads.AdType;
import com.fyber.ads.banners.listeners.BannerAdResult;
import com.fyber.ads.banners.listeners.ListenerRegistry;
import com.fyber.ads.internal.AdFormat;
import com.fyber.ads.internal.AdSpec;
import com.fyber.operations.BaseEventNetworkOperation;
import com.fyber.operations.BaseOperation;
import com.fyber.operations.NetworkResult;
import com.fyber.request.callbacks.RequestCallback;

import java.util.concurrent.Future;

public final class BannerOperation extends BaseOperation {
    private BannerOperation(BannerOperationBuilder bannerOperationBuilder) {
        super(bannerOperationBuilder);
        // The base class constructor has already run by now, so this flag overrides whatever it
        // set.
        isTrackableOperation = true;
    }

    @Override
    protected final Future<BannerAdResult> request(RequestCallback requestCallback) {
        return BannerRequester.request(callback);
    }

    @Override
    protected final void register(AdFormat adFormat) {
        ListenerRegistry.setListener(adFormat);
    }

    @Override
    protected final void clear() {
        resultListener.onAdNotAvailable(AdType.BANNER);
    }


    @Override
    protected final BaseEventNetworkOperation.BaseEventBuilder createBuilder(@NonNull AdSpec adSpec) {
        return new BannerEventNetworkOperation.BannerEventBuilder(adSpec);
    }

    @Override
    protected final int getTimeout() {
        // Lower than the 20 returned by BannerRequester.getTimeout; the unit is whatever the base
        // class applies.
        return 15;
    }

    @Override
    @NonNull
    protected final NetworkResult buildResult(Ad ad) {
        // Throws ClassCastException if the ad is not a BannerAdResult; notifyResult makes the same
        // cast.
        BannerAdResult bannerAdResult = (BannerAdResult) ad;
        return ResourceKeys.getInstance().getFactory().create(bannerAdResult);
    }

    @Override
    protected final void notifyResult(Ad ad) {
        BannerAdResult bannerAdResult = (BannerAdResult) ad;
        resultListener.onAdAvailable(bannerAdResult);
    }

    public static final class BannerOperationBuilder extends BaseOperationBuilder {
        @Override
        protected final BaseOperationBuilder getBuilder() {
            return this;
        }

        public final BannerOperation create() {
            return new BannerOperation(this);
        }
    }
}
