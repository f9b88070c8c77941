/*
 * Sends a one-shot user identification ping to the data-rewards pixel endpoint. identify checks
 * connectivity, posts an analytics event on the app's ad bus, builds a fresh AquotoService through
 * AquotoApiFactory and fires an asynchronous GET with the request's user identifier and advertiser
 * id. Success is ignored. On failure the HTTP status decides between logging and reloading the UI
 * config through CoreApi. The bus post and the status read go through SafeDK-timed wrappers that
 * depend on their SDK switches.
 */
package com.renrofen.textme3.api.aquto;

import android.content.Context;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.task.PlainRequest;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.aquto.request.AquotoIdentificationRequest;
import com.renrofen.textme3.model.AnalyticsEvent2;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AquotoIdentifier {

    public static final String TAG = "com.renrofen.textme3.api.b.b";

    /**
     * With no network it returns silently, posting no event and sending no request. Otherwise the
     * analytics event is posted before the call starts, so it is sent whatever the outcome.
     */
    public static void identify(final AquotoIdentificationRequest request) {

        if (!NetworkUtils.isNetworkAvailable(request.getContext())) {
            return;
        }

        postMeasured(TextMeUp.getAdBus(), new AnalyticsEvent2("aquto_identification_request", new ArrayList<>(Arrays.asList("aquto"))));

        // A new service is built on every call. The callback keeps the request so the failure path
        // can reuse its context.
        createService(request.getContext()).identifyUser(request.getUserIdentifier(),
                request.getAdvertiserId(),
                new Callback<Void>() {
                    @Override
                    public void success(Void dummy, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failure that still carries a 200 status triggers a UI config reload. A
                        // null error, a missing response or any other status is only logged; that
                        // includes the 0 returned when retrofit2 is disabled.
                        if (error == null || error.getResponse() == null || getStatusMeasured(error.getResponse()) != 200) {
                            Log.e(TAG, "Error "+error);
                        } else {
                            // Error code still resolve
                            CoreApi.getUiConfig(new PlainRequest(request.getContext()));
                        }
                    }
                });


    }

    // SafeDK-measured Response.getStatus; yields 0 when the retrofit2 SDK is disabled
    public static int getStatusMeasured(Response response) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getStatus()I");
        // Returning 0 here sends identify's failure handler down the logging branch.
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/client/Response;->getStatus()I");
        int status = response.getStatus();
        instance.stopMeasure("Lretrofit/client/Response;->getStatus()I");
        return status;
    }

    /**
     * Reads the endpoint from the aquto_endpoint string resource and passes no interceptor.
     */
    private static AquotoService createService(Context context) {
        return AquotoApiFactory.createAquotoService(context, context.getString(R.string.aquto_endpoint), null);
    }

    // SafeDK-measured bus post; skipped when the Otto SDK is disabled
    public static void postMeasured(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // With Otto disabled the event is dropped and never reaches subscribers.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

}
