/*
 * Builds the offer API client. It works like the lookup factory, with a SafeDK-timed proxy
 * creation and an empty generated object when retrofit2 is disabled.
 */
package com.renrofen.textme3.api.offer;

import android.content.Context;
import android.support.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class OfferApiFactory {

    public static OfferApi createOfferApi(Context context, String endpoint, @Nullable RequestInterceptor requestInterceptor) {
        // Endpoint E becomes E/api/offer. The interceptor may be null, and it is passed through
        // unchanged.
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, endpoint + "/api/offer", requestInterceptor);
        OfferApi lookupApi = (OfferApi) createWithSafeDk(restAdapter, OfferApi.class);
        return lookupApi;
    }

    // SafeDK-measured RestAdapter.create; returns an empty stub when retrofit2 is disabled.
    public static Object createWithSafeDk(RestAdapter restAdapter, Class serviceClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            // The placeholder is returned in place of a live proxy, so its calls do not reach the
            // network while the SDK is gated off.
            return (OfferApi) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/f/a;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object service = restAdapter.create(serviceClass);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return service;
    }
}
