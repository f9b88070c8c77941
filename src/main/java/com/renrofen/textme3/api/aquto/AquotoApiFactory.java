/*
 * Builds the Retrofit client for the data-rewards pixel service. createAquotoService gets a
 * RestAdapter for the given endpoint from ApiClientFactory, then createRestService turns it into
 * an AquotoService proxy. Building the proxy is wrapped in SafeDK timing and depends on the
 * retrofit2 SDK switch.
 */
package com.renrofen.textme3.api.aquto;

import android.content.Context;
import android.support.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class AquotoApiFactory {

    /**
     * The endpoint is passed through unchanged, so the service's path is resolved directly against
     * it. The interceptor may be null.
     */
    public static AquotoService createAquotoService(Context context, String endpoint, @Nullable RequestInterceptor interceptor) {
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, endpoint, interceptor);

        return (AquotoService) createRestService(restAdapter, AquotoService.class);
    }

    // SafeDK-measured RestAdapter.create; yields an empty stub when the retrofit2 SDK is disabled
    public static Object createRestService(RestAdapter restAdapter, Class serviceClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        // When retrofit2 is switched off, no RestAdapter proxy is built, and the caller gets a
        // generated empty object instead.
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (AquotoService) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/b/c;");
        }
        // startMeasure and stopMeasure bracket only the create call, so the timing covers proxy
        // creation alone.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object service = restAdapter.create(serviceClass);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return service;
    }

}
