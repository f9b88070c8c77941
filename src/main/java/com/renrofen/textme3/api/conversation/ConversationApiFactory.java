/*
 * Builds the Retrofit client for the messaging event API. createConversationService gets a
 * RestAdapter from ApiClientFactory, rooted at "/event" under the endpoint, and createRestService
 * turns it into a ConversationService proxy. Building the proxy is timed through SafeDK and
 * depends on the retrofit2 SDK switch.
 */
package com.renrofen.textme3.api.conversation;

import android.content.Context;
import android.support.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class ConversationApiFactory {

    public static ConversationService createConversationService(Context context, String endpoint, @Nullable RequestInterceptor interceptor) {

        // All ConversationService paths resolve under this base. For an endpoint E, "/" maps to E
        // + "/event/" and "/conversation/" maps to E + "/event/conversation/".
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, endpoint + "/event", interceptor);

        return (ConversationService) createRestService(restAdapter, ConversationService.class);
    }

    // SafeDK-measured RestAdapter.create; yields an empty stub when the retrofit2 SDK is disabled
    public static Object createRestService(RestAdapter restAdapter, Class serviceClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            // With retrofit2 switched off the caller gets a generated empty object instead of a
            // working proxy.
            return (ConversationService) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/c/d;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object service = restAdapter.create(serviceClass);
        instance.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return service;
    }

}
