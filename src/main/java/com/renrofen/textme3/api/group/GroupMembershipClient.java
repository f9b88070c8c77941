/*
 * Sends group membership changes to the server and reports each outcome on the event bus that came
 * with the request. Both handlers check connectivity first; when offline they return without
 * sending anything or posting any event. Each call builds a fresh GroupApi through createApi,
 * attaches the authorization header, and handles the answer in an anonymous Retrofit callback. The
 * callbacks route bus posts, body reads and byte reads through helpers that time the real call.
 * When the matching SDK is reported disabled, those helpers do nothing, or return null or a
 * generated empty array.
 */
package com.renrofen.textme3.api.group;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.api.sync.SyncRequest;
import com.renrofen.textme3.api.request2.ConversationRequest;
import com.renrofen.textme3.api.request2.ItemRequest;
import com.renrofen.textme3.api.sync.response.SyncFailure;
import com.renrofen.textme3.api.sync.response.SyncSuccess;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class GroupMembershipClient {

    /**
     * Tag for the debug log written after each successful call.
     */
    private static final String TAG = "com.renrofen.textme3.api.d.b";

    /**
     * Adds a member to the conversation's group. Offline, nothing is sent and no event is posted.
     */
    @Subscribe
    public static void addGroupMember(final ConversationRequest request) {
        final Context context = request.getContext();

        if (NetworkUtils.isConnected(context)) {
            // The conversation id fills the path, and the request's timestamp, converted to text,
            // is sent as the user_id field.
            createApi(context).addGroupMember(getAuthorization(context), request.getConversationId(), String.valueOf(request.getTimestamp()), new Callback<SyncSuccess>() {
                @Override
                public void success(SyncSuccess syncSuccess, Response response) {
                    // The parsed SyncSuccess is posted to the bus the request supplied, so that
                    // bus's listeners learn of the result.
                    postToBus(request.getResponseBus(), syncSuccess);
                    Log.d(TAG, "Success");
                }

                @Override
                public void failure(RetrofitError error) {
                    // With no HTTP response, as when the network call itself fails, the failure is
                    // dropped: there is no toast and no bus event.
                    Response errorResponse = error.getResponse();
                    if (errorResponse == null) {
                        return;
                    }
                    // Shows the server's error body as a short toast, decoding its bytes with the
                    // platform default charset. Nothing is posted to the bus on this path.
                    Toast.makeText(context, new String(getBytes((TypedByteArray) getResponseBody(errorResponse))), Toast.LENGTH_SHORT).show();
                }

                // Reads the body only when the Retrofit SDK is enabled, measuring the call time
                public TypedInput getResponseBody(Response response) {
                    Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getBody()Lretrofit/mime/TypedInput;");
                    // A null returned here reaches getBytes, which, with the same SDK disabled,
                    // returns a generated empty array before touching its argument.
                    if (!DexBridge.isSDKEnabled("retrofit2")) {
                        return null;
                    }
                    StartTimeStats instance = StartTimeStats.getInstance();
                    instance.startMeasure("retrofit2",
                            "Lretrofit/client/Response;->getBody()Lretrofit/mime/TypedInput;");
                    TypedInput body = response.getBody();
                    instance.stopMeasure("Lretrofit/client/Response;->getBody()Lretrofit/mime/TypedInput;");
                    return body;
                }

                // Reads the bytes only when the Retrofit SDK is enabled, measuring the call time
                public byte[] getBytes(TypedByteArray typedByteArray) {
                    Logger.d("Retrofit|SafeDK: Call> Lretrofit/mime/TypedByteArray;->getBytes()[B");
                    if (!DexBridge.isSDKEnabled("retrofit2")) {
                        return (byte[]) DexBridge.generateEmptyObject("[B");
                    }
                    StartTimeStats instance = StartTimeStats.getInstance();
                    instance.startMeasure("retrofit2", "Lretrofit/mime/TypedByteArray;->getBytes()[B");
                    byte[] bytes = typedByteArray.getBytes();
                    instance.stopMeasure("Lretrofit/mime/TypedByteArray;->getBytes()[B");
                    return bytes;
                }

                // Posts only when the Otto SDK is enabled, measuring the call time
                public void postToBus(Bus bus, Object event) {
                    Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                    // With Otto reported disabled, the event is dropped and the bus's listeners
                    // never hear of the result.
                    if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
                        return;
                    }
                    StartTimeStats instance = StartTimeStats.getInstance();
                    instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                    bus.post(event);
                    instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                }
            });
        }
    }

    /**
     * Leaves the group named by the item's identifier. Offline, nothing is sent and no event is
     * posted.
     */
    @Subscribe
    public static void leaveGroup(final ItemRequest request) {
        final Context context = request.getContext();

        if (NetworkUtils.isConnected(context)) {
            createApi(context).leaveGroup(getAuthorization(context), request.getIdentifier(), "", new Callback<SyncFailure>() {
                @Override
                public void success(SyncFailure nothing, Response response) {
                    // On success, listeners receive the parsed SyncFailure body.
                    postToBus(request.getResponseBus(), nothing);
                    Log.d(TAG, "Success");
                }

                @Override
                public void failure(RetrofitError error) {
                    // On any failure, a new SyncRequest is posted instead, so listeners hear back
                    // on both outcomes.
                    postToBus(request.getResponseBus(), new SyncRequest());
                }

                // Posts only when the Otto SDK is enabled, measuring the call time
                public void postToBus(Bus bus, Object event) {
                    Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                    if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
                        return;
                    }
                    StartTimeStats instance = StartTimeStats.getInstance();
                    instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                    bus.post(event);
                    instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                }
            });
        }
    }

    /**
     * Builds a new adapter and service on every call, using the app's base URL and its basic
     * request interceptor.
     */
    private static GroupApi createApi(Context context) {
        return GroupServiceFactory.create(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context));
    }

    /**
     * Get the user authorization
     */
    public static String getAuthorization(Context context) {
        // Both handlers send this value as the Authorization header.
        return ApiClientFactory.getAuthorizationHeader(context);
    }

}
