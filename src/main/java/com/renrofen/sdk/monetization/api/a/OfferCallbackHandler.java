/*
 * Otto subscriber that turns an OfferCallbackRequest into an OfferApi call. If the device is
 * online, it builds a fresh service from the context's base URL and request interceptor. It then
 * posts the request's fields, a computed signature and the authorization header. A successful
 * OfferResponse goes to the bus carried by the request through postToBus, which skips posting when
 * SafeDK has Otto disabled; failures are only logged.
 */
package com.renrofen.sdk.monetization.api.a;

import android.content.Context;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.monetization.api.a.a.OfferCallbackRequest;
import com.renrofen.sdk.monetization.api.a.b.OfferResponse;
import com.renrofen.sdk.util.network.NetworkUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfferCallbackHandler {

    private static final String TAG = "com.renrofen.sdk.monetization.api.a.c";

    @Subscribe
    public static void offerCallback(final OfferCallbackRequest request) {
        Log.d(TAG, "getContact");

        Context context = request.getContext();

        // When offline the request is dropped: no call is made and nothing is posted to the
        // response bus.
        if (NetworkUtils.isOnline(context)) {

            // A new service instance is built for every request.
            OfferApi api = createApi(context);

            // The Authorization header comes from ApiClientFactory, and the signature is computed
            // at this point from the request's transaction id, salt and secret.
            api.offerCallback(
                    getAuthorization(context),
                    request.getAppId(),
                    request.getProvider(),
                    request.getType(),
                    request.getTransactionId(),
                    request.getSignature(),
                    new Callback<OfferResponse>() {

                        @Override
                        public void success(OfferResponse offerResponse, Response response) {
                            // The response is posted to the bus held by the request, not to the
                            // bus that delivered the request.
                            postToBus(request.getResponseBus(), offerResponse);
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // No event is posted on failure, so subscribers on the response bus
                            // receive nothing.
                            Log.d(TAG, "failure");
                        }
                    });
        }
    }

    // Posts only when SafeDK has Otto enabled, timing the call
    public static void postToBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When Otto is disabled the event is silently discarded.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    private static OfferApi createApi(Context context) {
        return OfferApiFactory.create(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context));
    }

    private static String getAuthorization(Context context) {
        return ApiClientFactory.getAuthorizationHeader(context);
    }
}
