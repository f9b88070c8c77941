/*
 * Starts a banner ad request. If the shared listener registry allows a request, it marks the ad
 * format as banner, builds an operation carrying the listener and callback, and starts it with the
 * context; otherwise the listener gets an error straight away. configure fills the shared static
 * request parameters, and createCallback adapts a banner result so the listener receives the
 * banner response.
 */
package com.fyber.request;

import android.content.Context;

import com.fyber.ads.Ad;
import com.fyber.ads.banners.BannerAdResponse;
import com.fyber.ads.banners.listeners.BannerAdResult;
import com.fyber.ads.banners.listeners.ListenerRegistry;
import com.fyber.ads.internal.AdFormat;
import com.fyber.request.callback.CallbackAdapter;
import com.fyber.request.callback.RequestCallback;
import com.fyber.banner.BannerOperationBuilder;

public class BannerRequest extends BaseRequest {

    protected BannerRequest() {
        // The cast picks the ErrorListener overload of the base constructor, since a bare null
        // would also match the constructor that takes a BaseRequest.
        super((ErrorListener) null);
    }


    @Override
    protected final void request(Context context, RequestCallback callback) {
        ListenerRegistry listenerRegistry = ListenerRegistry.getInstance();

        boolean isAbleToDisplay = listenerRegistry.canRequest();
        // The ad format is set only when the request goes ahead, so a refused request does not
        // change it.
        if (isAbleToDisplay) {
            ListenerRegistry.setAdFormat(AdFormat.BANNER);
            ((BannerOperationBuilder) ((BannerOperationBuilder) new BannerOperationBuilder()
                    .withListener(listener))
                    .withCallback(callback))
                    .build()
                    .start(context);
        } else {
            listener.onError(RequestError.UNABLE_TO_REQUEST_ADS);
        }
    }

    @Override
    protected final Object getRequest() {
        return this;
    }

    @Override
    protected final void configure() {
        RequestParams.withType("banner")
                .withFlag(true)
                .withCodes(9, 8, 3, 0);
    }

    @Override
    protected final CallbackAdapter<BannerAdResult, Ad> createCallback() {
        return new CallbackAdapter<BannerAdResult, Ad>(BannerListener.class) {

            @Override
            protected final void onFailure(Object data) {
                Ad ad = (Ad) data;
                ((BannerListener)listener).onAdReady(ad);
            }

            @Override
            protected final void onSuccess(Object data) {
                // The ad held inside the result is cast to BannerAdResponse before it is handed to
                // the listener.
                BannerAdResponse bannerAdResponse = (BannerAdResponse) ((BannerAdResult)data).getAd();
                ((BannerListener)listener).onAdReady(bannerAdResponse);
            }
        };
    }
}
