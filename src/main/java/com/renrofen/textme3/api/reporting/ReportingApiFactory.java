/*
 * Builds a ReportingApi client the same way as the phone-number factory. It joins "/api/reporting"
 * to the host and gets a RestAdapter from ApiClientFactory. It then creates the proxy inside a
 * SafeDK-wrapped call that measures creation time. If SafeDK reports the "retrofit2" SDK as
 * disabled, a generated empty object comes back in place of a client, and nothing is timed.
 */
package com.renrofen.textme3.api.reporting;

import android.content.Context;
import android.support.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class ReportingApiFactory {
    private static final String TAG = ReportingApiFactory.class.getCanonicalName();

    /**
     * The annotation allows requestInterceptor to be null, and it is passed straight to
     * ApiClientFactory; ReportUploader passes a basic interceptor built from the context.
     */
    public static ReportingApi createReportingApi(Context context, String backendHost, @Nullable RequestInterceptor requestInterceptor) {
        // Plain concatenation again: backendHost "H" gives "H/api/reporting".
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, backendHost + "/api/reporting", requestInterceptor);
        ReportingApi module = (ReportingApi) createApi(restAdapter, ReportingApi.class);
        return module;
    }

    // Creates the API through SafeDK, which returns an empty object when the SDK is disabled
    public static Object createApi(RestAdapter restAdapter, Class apiClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (ReportingApi) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/h/a;");
        }
        // The timing brackets only restAdapter.create, so it measures proxy creation alone.
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object api = restAdapter.create(apiClass);
        startTimeStats.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return api;
    }

}
