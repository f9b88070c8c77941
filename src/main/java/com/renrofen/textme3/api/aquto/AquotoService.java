/*
 * Retrofit 1 interface for the data-rewards pixel: one asynchronous GET that sends the user
 * identifier and advertiser id as query parameters and expects no response body.
 */
package com.renrofen.textme3.api.aquto;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AquotoService {

    @GET("/api/campaign/datarewards/pixel")
    void identifyUser(@Query("userIdentifier") String userIdentifier, @Query("advertiserId") String advertiserId,
                                   Callback<Void> callback);


}
