/*
 * Builds the lookup API client. A Retrofit adapter is pointed at the lookup path, and a service
 * proxy is created from it through a wrapper that times the creation with SafeDK. If the SDK gate
 * is off, the caller gets a generated empty object in place of a live proxy.
 */
package com.renrofen.textme3.api.lookup;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class ConversationLookupFactory {

    @SuppressWarnings("unused")
    private static final String TAG = "com.renrofen.textme3.api.e.b";

    public static ConversationLookupApi createLookupApi(Context context, String endpoint, RequestInterceptor requestInterceptor) {
        // The base URL gets the lookup suffix, so endpoint E becomes E/api/lookup. Any interceptor
        // passed in is handed to the shared adapter builder.
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, endpoint + "/api/lookup", requestInterceptor);
        ConversationLookupApi lookupApi = (ConversationLookupApi) createWithSafeDk(restAdapter, ConversationLookupApi.class);
        return lookupApi;
    }

    // SafeDK-measured RestAdapter.create; returns an empty stub when retrofit2 is disabled.
    public static Object createWithSafeDk(RestAdapter restAdapter, Class serviceClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        // When SafeDK reports retrofit2 disabled, no network proxy is made. Callers receive the
        // generated placeholder and must not expect requests to go out.
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (ConversationLookupApi) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/e/a;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The start and stop calls bracket only the create call, so the measured time covers proxy
        // creation alone.
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object service = restAdapter.create(serviceClass);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return service;
    }
}
