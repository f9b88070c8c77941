/*
 * Posts a FriendsRequest's body to /friends/ and returns the parsed answer with the request's raw
 * contacts attached, so the caller can match the users found back to the contacts that were sent.
 */
package com.renrofen.sdk.api.friends;

import com.renrofen.sdk.api.friends.request.FriendsRequest;
import com.renrofen.sdk.api.friends.response.FriendsResponse;
import com.renrofen.sdk.api.network.ApiClientFactory;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Finds the app's users among the address book's numbers (contact sync; runs on the sync thread).
 */
public class FriendsApi {

    public interface FriendsService {
        @POST("/friends/")
        FriendsResponse discoverFriends(@Header("Authorization") String authorization, @Body FriendsRequest.Body body);
    }

    public static FriendsResponse discoverFriends(FriendsRequest request) {
        // Builds a new REST adapter on every call, using the base URL plus "/api" and the basic
        // request interceptor.
        FriendsService service = ApiClientFactory.createRestAdapter(request.getContext(), ApiClientFactory.getBaseUrl(request.getContext()) + "/api",
                ApiClientFactory.createBasicRequestInterceptor(request.getContext())).create(FriendsService.class);
        // This is a synchronous Retrofit 1 call. It blocks the calling thread, and a failure is
        // thrown as RetrofitError instead of being returned.
        FriendsResponse response = service.discoverFriends(ApiClientFactory.getAuthorizationHeader(request.getContext()), request.getBody());
        // The JSON answer has no contacts, so they are copied over from the request.
        response.setRawContacts(request.getRawContacts());
        return response;
    }
}
