/*
 * Builds a StoreApi by appending /api/store to the given base URL, so a base without a trailing
 * slash gives paths such as /api/store/products/.
 */
package com.renrofen.textme3.api.store;

import android.content.Context;
import android.support.annotation.Nullable;

import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Retrofit client for store requests
 */
public class StoreClient {

    private static final String TAG = StoreClient.class.getName();

    /**
     * Each call builds a new RestAdapter, and StoreManager calls this once per request.
     */
    public static StoreApi createApi(Context context, String baseUrl, @Nullable RequestInterceptor interceptor) {
        RestAdapter client = ApiClientFactory.createRestAdapter(context, baseUrl + "/api/store", interceptor);
        StoreApi api = client.create(StoreApi.class);
        return api;
    }
}
