/*
 * Builds the GroupApi Retrofit service, placing every group call under the base URL plus
 * /api/group. create makes the adapter and hands it to createService, which asks Retrofit for the
 * interface implementation and times that call.
 */
package com.renrofen.textme3.api.group;

import android.content.Context;
import android.support.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class GroupServiceFactory {

    private final static String TAG = "com.renrofen.textme3.api.d.a";

    /**
     * For example, with a base URL that has no trailing slash and group id 42, leaveGroup resolves
     * to base/api/group/42/leave/.
     */
    public static GroupApi create(Context context, String baseUrl, @Nullable RequestInterceptor interceptor) {
        return (GroupApi) createService(ApiClientFactory.createRestAdapter(context, baseUrl + "/api/group", interceptor), GroupApi.class);
    }

    /**
     * Creates the service only when the Retrofit SDK is enabled, measuring the call time.
     */
    public static Object createService(RestAdapter restAdapter, Class serviceClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        // When Retrofit is reported disabled, returns the object DexBridge generates for the given
        // type descriptor instead of building a real service.
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (GroupApi) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/d/c;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object service = restAdapter.create(serviceClass);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return service;
    }

}
