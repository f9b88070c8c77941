/*
 * Turns a GetPricingRequest into a call to the pricing service and posts the result back on the
 * request's own bus. getPricing checks the Context and the network, then builds a PricingApi
 * through PricingServiceFactory using the base URL and interceptor from ApiClientFactory. It sends
 * the request's numbers and rate flags together with an authorization header. Both callback
 * outcomes go through postToBus, which wraps Bus.post in SafeDK timing.
 */
package com.renrofen.textme3.api.pricing;

import android.content.Context;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.api.pricing.request.GetPricingRequest;
import com.renrofen.textme3.api.pricing.response.GetPricingResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Manager for all pricing requests
 */
public class PricingManager {

    private static final String TAG = "c";

    @Subscribe
    public static void getPricing(final GetPricingRequest request) {

        final Context context = request.getContext();

        // Without a Context neither the service nor the header can be built, so the request is
        // dropped and nothing is posted.
        if (context == null) {
            Log.e(TAG, "Unable to get pricing, context is null");
            return;
        }

        // Verify network state first
        if (NetworkUtils.isNetworkAvailable(context)) {

            // Only reached when the network is available; when offline the method returns without
            // posting, so subscribers get no event at all.
            PricingApi pricingService = createPricingApi(context);
            pricingService.getPricing(getAuthorization(context), request.getTextmeNumbers(), request.getPhoneNumbers(), request.getTextRate(), request.getVoiceRate(), new Callback<GetPricingResponse>() {

                @Override
                public void success(GetPricingResponse getPricingResponse, Response response) {
                    postToBus(request.getResponseBus(), getPricingResponse);

                    Log.d(TAG, "Success");
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failure is posted as a fresh GetPricingResponse whose rate maps are null.
                    // Subscribers get an event either way and must check the maps to tell a
                    // failure apart.
                    postToBus(request.getResponseBus(), new GetPricingResponse());

                    Log.d(TAG, "failure");
                }
            });

        }
    }

    /**
     * Posts the event on the bus, measured by SafeDK; does nothing when the SDK is disabled
     */
    public static void postToBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When DexBridge reports the bus SDK disabled, the event is dropped and never reaches any
        // subscriber.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    private static PricingApi createPricingApi(Context context) {
        return PricingServiceFactory.createService(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context));
    }

    private static String getAuthorization(Context context) {
        return ApiClientFactory.getAuthorizationHeader(context);
    }


}
