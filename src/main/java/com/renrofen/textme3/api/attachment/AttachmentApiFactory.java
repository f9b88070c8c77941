/*
 * Builds the Retrofit client for the attachment API. createAttachmentService gets a RestAdapter
 * from ApiClientFactory, rooted at the attachment path under the endpoint, and createRestService
 * turns it into an AttachmentService proxy. Building the proxy is timed through SafeDK and depends
 * on the retrofit2 SDK switch.
 */
package com.renrofen.textme3.api.attachment;

import android.content.Context;
import android.support.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class AttachmentApiFactory {

    public static AttachmentService createAttachmentService(Context context, String endpoint, @Nullable RequestInterceptor interceptor) {
        // Every AttachmentService path is resolved under endpoint + "/api/attachment/", so a
        // caller passes only the server base.
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, endpoint + "/api/attachment/", interceptor);

        return (AttachmentService) createRestService(restAdapter, AttachmentService.class);
    }

    // SafeDK-measured RestAdapter.create; yields an empty stub when the retrofit2 SDK is disabled
    public static Object createRestService(RestAdapter restAdapter, Class serviceClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        // With retrofit2 switched off the caller gets a generated empty object instead of a
        // working proxy.
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (AttachmentService) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/a/c;");
        }
        // The timing brackets only RestAdapter.create.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object service = restAdapter.create(serviceClass);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return service;
    }

}
