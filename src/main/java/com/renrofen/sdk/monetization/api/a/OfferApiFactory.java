/*
 * Builds the OfferApi Retrofit service on a RestAdapter rooted at the given URL plus "/api/offer",
 * so offerCallback posts to that path followed by "/callback/". The service is created through
 * restAdapterCreate, which consults SafeDK's DexBridge and times the creation.
 */
package com.renrofen.sdk.monetization.api.a;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class OfferApiFactory {
    private static final String TAG = "com.renrofen.sdk.monetization.api.a.b";

    public static OfferApi create(Context context, String url, RequestInterceptor requestInterceptor) {
        // For a base URL ending in "/v1", the adapter endpoint ends in "/v1/api/offer".
        return (OfferApi) restAdapterCreate(ApiClientFactory.createRestAdapter(context, url + "/api/offer",
                requestInterceptor), OfferApi.class);
    }

    // Creates the service only when SafeDK has the SDK enabled, timing the call
    public static Object restAdapterCreate(RestAdapter adapter, Class service) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        // When the "retrofit2" key is disabled, the adapter is never asked to create the service.
        // An object generated by DexBridge is returned instead, cast to OfferApi whatever service
        // class was passed in.
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (OfferApi) DexBridge.generateEmptyObject("Lcom/renrofen/sdk/monetization/api/a/a;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The measurement brackets only adapter.create, so if create throws, stopMeasure is never
        // reached.
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object api = adapter.create(service);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return api;
    }
}
