/*
 * Builds a PhoneNumberApi client. It appends "/api/phone-number" to the given host, has
 * ApiClientFactory build a RestAdapter with the given interceptor, and then creates the proxy
 * inside a SafeDK-wrapped call. When SafeDK reports the "retrofit2" SDK as disabled, a generated
 * empty object is returned in place of a client. Otherwise the time spent on proxy creation is
 * measured.
 */
package com.renrofen.textme3.api.phoneNumber;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class PhoneNumberApiFactory {
    private static final String TAG = PhoneNumberApiFactory.class.getCanonicalName();

    public static PhoneNumberApi createPhoneNumberApi(Context context, String backendHost, RequestInterceptor requestInterceptor) {
        // The suffix is joined by plain concatenation, so backendHost "H" yields
        // "H/api/phone-number", and a host that ends in a slash would produce a double slash.
        RestAdapter restAdapter = ApiClientFactory.createRestAdapter(context, backendHost + "/api/phone-number", requestInterceptor);
        return (PhoneNumberApi) createApi(restAdapter, PhoneNumberApi.class);
    }

    // Creates the API through SafeDK, which returns an empty object when the SDK is disabled
    public static Object createApi(RestAdapter restAdapter, Class apiClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (PhoneNumberApi) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/phoneNumber/a;");
        }
        // startMeasure and stopMeasure bracket only restAdapter.create, so the timing covers proxy
        // creation alone and is skipped on the disabled path.
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object api = restAdapter.create(apiClass);
        startTimeStats.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return api;
    }

}
