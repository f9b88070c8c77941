package com.renrofen.textme3.api.tml.c;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.offer.OfferService;
import com.renrofen.textme3.api.phoneNumber.response.NumberLinkInfo;
import com.renrofen.textme3.api.tml.c.request.TMLUrl;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

import rx.Observable;

/**
 * Splits a TML link into a base URL and query parameters, then sends it as a GET, with the user's
 * token when the link is on the service's own host.
 */
public class TMLClient {

    private static final String TAG = "com.renrofen.textme3.api.tml.c.b";

    /**
     * A new adapter is built on every call, because each TML link can carry its own base URL.
     */
    private static a createApi(String str) {
        return (a) createWithSafeDk(ApiClientFactory.createRestAdapter(TextMeUp.getAppContext(), str, ApiClientFactory.createBasicRequestInterceptor(TextMeUp.getAppContext())), a.class);
    }

    /**
     * Each name keeps only its first value, so "?a=1&a=2" yields {a=1}, and values arrive already
     * percent-decoded.
     */
    private static Map<String, String> buildQueryMap(Uri uri) {
        Map<String, String> hashMap = new HashMap<>(uri.getQueryParameterNames().size());
        for (String str : uri.getQueryParameterNames()) {
            hashMap.put(str, uri.getQueryParameter(str));
        }
        return hashMap;
    }

    public static Observable<NumberLinkInfo> fetchTML(TMLUrl tmlUrl) {
        // The query is taken off the base URL and passed as a map, so it is sent once, not twice.
        // The user's token goes only to the service's own host (scheme and host of the API's base
        // URL); a link to any other host is fetched without it.
        boolean ownHost = OfferService.isApiUrl(TextMeUp.getAppContext(), tmlUrl.getUri().toString());
        return createApi(tmlUrl.getBaseUrl()).getTML(ownHost ? getAuthHeader(TextMeUp.getAppContext()) : "", buildQueryMap(tmlUrl.getUri()));
    }

    private static String getAuthHeader(Context context) {
        String authToken = ApiClientFactory.getAuthToken(context);
        // With no stored token the header is empty rather than a bare "JWT " prefix.
        return TextUtils.isEmpty(authToken) ? "" : "JWT " + authToken;
    }

    // Creates the Retrofit service through SafeDK; when SafeDK has Retrofit disabled an empty stub is returned.
    public static Object createWithSafeDk(RestAdapter restAdapter, Class serviceClass) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (a) DexBridge.generateEmptyObject("Lcom/renrofen/textme3/api/tml/c/a;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("retrofit2", "Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        Object service = restAdapter.create(serviceClass);
        stats.stopMeasure("Lretrofit/RestAdapter;->create(Ljava/lang/Class;)Ljava/lang/Object;");
        return service;
    }
}
