/*
 * Declares the offer endpoints at the root of the offer adapter. One posts a request body and
 * returns offer details, and one gets the current offer; each sends the Authorization header and
 * answers on a callback.
 */
package com.renrofen.textme3.api.offer;

import com.renrofen.textme3.api.offer.request.GetOfferDetailsRequest;
import com.renrofen.textme3.api.offer.response.GetOfferResponse;
import com.renrofen.textme3.api.offer.response.OfferDetails;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface OfferApi {

    /**
     * The body is serialized by the adapter's converter, and the reply is parsed into
     * OfferDetails.
     */
    @POST("/")
    void getOfferDetails(
            @Header("Authorization") String authorization,
            @Body GetOfferDetailsRequest.OfferDetailsBody body,
            Callback<OfferDetails> getOfferDetailsRequest);

    @GET("/")
    void getOffer(
            @Header("Authorization") String authorization,
            Callback<GetOfferResponse> callback);

}
