/*
 * Declares the conversation lookup endpoint as a Retrofit interface. The call is an asynchronous
 * GET whose single path segment is the conversation id, and results arrive on a callback.
 */
package com.renrofen.textme3.api.lookup;

import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public interface ConversationLookupApi {


    /**
     * The trailing slash stays in the path, so id "42" is requested as "/42/" below the adapter's
     * base URL.
     */
    @GET("/{conversation_id}/")
    public void lookup(@Header("Authorization") String authorization, @Path("conversation_id") String conversationId, Callback<ArrayList<StoreLayoutResponse>> lookup);
}
