/*
 * Builds a Retrofit proxy of AuthApi whose requests go to the given URL with "/api" appended. Both
 * createApi overloads have ApiClientFactory build the RestAdapter and then hand it to
 * createAdapterProxy. That helper asks DexBridge whether the "retrofit2" SDK is enabled and
 * returns a generated empty object if it is not; otherwise it times RestAdapter.create between the
 * StartTimeStats start and stop calls.
 */
package com.renrofen.sdk.api.authentication;

import android.content.Context;
import android.support.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class ApiFactory {

    private static final String TAG = "com.renrofen.sdk.api.authentication.b";

    /**
     * Create Api
     */
    public static AuthApi createApi(Context context, String url, @Nullable RequestInterceptor interceptor, boolean verbose) {
        // Every AuthApi path resolves under url + "/api", so for a url "X" the login call goes to
        // "X/api/auth-token/".
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, url + "/api", verbose, interceptor);

        return (AuthApi) createAdapterProxy(restAdapter, AuthApi.class);

    }

    /**
     * Create Api
     */
    public static AuthApi createApi(Context context, String url, @Nullable RequestInterceptor interceptor) {
        // Differs from the overload above only by leaving the verbose argument out of the
        // ApiClientFactory call.
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, url + "/api", interceptor);

        return (AuthApi) createAdapterProxy(restAdapter, AuthApi.class);
    }

    // Creates the API proxy when the Retrofit SDK is enabled, otherwise returns an empty stand-in
    public static Object createAdapterProxy(final RestAdapter restAdapter, final Class classEntityToReturn) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (AuthApi) DexBridge.generateEmptyObject("Lcom/renrofen/sdk/api/authentication/d;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        // If create throws, the exception propagates and stopMeasure is not reached.
        Object api = restAdapter.create(classEntityToReturn);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return api;
    }
}
