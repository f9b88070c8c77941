/*
 * Runs a conversation lookup and turns the outcome into one event on the app's Otto bus. A network
 * check comes first. Then a fresh API client and authorization header are fetched, and the
 * asynchronous callback classifies the reply as a LookupResult, an EmptyLookupResult or a
 * FailedLookupResult. Status reads and bus posts go through SafeDK-timed wrappers that can skip
 * the real call.
 */
package com.renrofen.textme3.api.lookup;

import android.content.Context;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.lookup.model.EmptyLookupResult;
import com.renrofen.textme3.api.lookup.model.FailedLookupResult;
import com.renrofen.textme3.api.lookup.model.LookupResult;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConversationLookupHelper {

    private static final String TAG = "com.renrofen.textme3.api.e.c";

    public static void lookupConversation(Context context, final String conversationId) {

        // With no network, the method returns without posting any event, so subscribers hear
        // nothing for this id.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        // A new adapter and proxy are built on every lookup; nothing is cached between calls.
        ConversationLookupApi api = getLookupApi(context);

        String authorization = getAuthorization(context);

        api.lookup(authorization, conversationId, new Callback<ArrayList<StoreLayoutResponse>>() {
            @Override
            public void success(ArrayList<StoreLayoutResponse> storeLayoutResponses, Response response) {
                Log.d(TAG, "Success");
                // A 204 status, a null list or an empty list all produce EmptyLookupResult. For
                // example, status 200 with two items posts LookupResult. When retrofit2 is gated
                // off the status reads as 0, so only the list decides.
                if(getResponseStatus(response)!=204 && storeLayoutResponses != null && storeLayoutResponses.size() != 0)
                {
                    postEvent(TextMeUp.getEventBus(), new LookupResult(conversationId, storeLayoutResponses));
                } else {
                    postEvent(TextMeUp.getEventBus(), new EmptyLookupResult(conversationId));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.getMessage());
                // Only a 412 with a response posts FailedLookupResult. Every other failure,
                // including network errors with no response, posts no event.
                if(error != null && error.getResponse() != null && getResponseStatus(error.getResponse()) == 412) {
                    // Lookup Error
                    LookupResponse lookupResponse = null;
                    // A body that cannot be parsed is logged and swallowed. The empty fallback
                    // then gives FailedLookupResult a null deeplink rather than throwing.
                    try {
                        lookupResponse = (LookupResponse) error.getBodyAs(LookupResponse.class);
                    } catch (RuntimeException e) {
                        Log.d(TAG, "Unreadable lookup error body");
                    }
                    if (lookupResponse == null) {
                        lookupResponse = new LookupResponse();
                    }
                    postEvent(TextMeUp.getEventBus(), new FailedLookupResult(lookupResponse));

                }
            }
        });
    }

    public static ConversationLookupApi getLookupApi(Context context) {
        ConversationLookupApi api = ConversationLookupFactory.createLookupApi(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context));
        return api;
    }

    private static String getAuthorization(Context context) {
        String authorization = ApiClientFactory.getAuthorizationHeader(context);
        return authorization;
    }

    // SafeDK-measured Response.getStatus; returns 0 when retrofit2 is disabled.
    private static int getResponseStatus(Response response) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getStatus()I");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            // Returning 0 never equals 204 or 412, so a gated-off SDK leaves the list check on
            // success and skips the failure event.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/client/Response;->getStatus()I");
        int status = response.getStatus();
        instance.stopMeasure("Lretrofit/client/Response;->getStatus()I");
        return status;
    }

    // SafeDK-measured event bus post; does nothing when Otto is disabled.
    private static void postEvent(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // With Otto gated off, the event is dropped silently.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
