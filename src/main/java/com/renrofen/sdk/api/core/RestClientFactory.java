/*
 * Builds the TextMeApi Retrofit proxy for a server. create appends "/api" to the endpoint, gets a
 * RestAdapter from ApiClientFactory, and asks it for the TextMeApi implementation through the
 * timing wrapper below.
 */
package com.renrofen.sdk.api.core;

import android.content.Context;
import android.support.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RestClientFactory {

    public static TextMeApi create(Context context, String endpoint, @Nullable RequestInterceptor interceptor) {
        // Example: endpoint "X" gives base URL "X/api", so the TextMeApi path "/settings/"
        // resolves to "X/api/settings/".
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, endpoint + "/api", interceptor);
        return (TextMeApi) safedk_RestAdapter_create(restAdapter, TextMeApi.class);
    }

    public static Object safedk_RestAdapter_create(RestAdapter restAdapter, Class cls) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        // When DexBridge reports "retrofit2" disabled, the adapter is never called and a
        // DexBridge-generated empty object is returned instead.
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (TextMeApi) DexBridge.generateEmptyObject("Lcom/renrofen/sdk/api/core/d;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // Timing covers only the real create call.
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object create = restAdapter.create(cls);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return create;
    }
}
