/*
 * Builds the Retrofit PricingApi that PricingManager uses. createService appends /api/pricing to
 * the base URL, so the interface's GET on / reaches that path. It then hands the adapter to
 * createFromRestAdapter, which wraps RestAdapter.create in SafeDK timing.
 */
package com.renrofen.textme3.api.pricing;

import android.content.Context;
import android.support.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * PricingServiceFactory
 */
public class PricingServiceFactory {

    private static final String TAG = "com.renrofen.textme3.api.g.b";

    /**
     * Create the service for the given base url and request interceptor
     */
    public static PricingApi createService(Context context, String baseUrl, @Nullable RequestInterceptor requestInterceptor) {
        // Example: a base URL of host gives the endpoint host/api/pricing; requestInterceptor may
        // be null, as its annotation allows.
        RestAdapter adapter = ApiClientFactory.createRestAdapter(context, baseUrl + "/api/pricing", requestInterceptor);
        PricingApi service = (PricingApi) createFromRestAdapter(adapter, PricingApi.class);
        return service;
    }

    /**
     * Creates the service through the rest adapter, measured by SafeDK; returns an empty object when the SDK is disabled
     */
    public static Object createFromRestAdapter(RestAdapter adapter, Class serviceClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            // When DexBridge reports the Retrofit SDK disabled, no real service is created, and
            // the object DexBridge generates is returned in its place.
            return (PricingApi) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/g/a;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        // The measurement brackets only this call, so the timing covers service creation alone.
        Object service = adapter.create(serviceClass);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return service;
    }

}
