/*
 * Declares a Retrofit form-encoded POST to "/callback/" that reports a completed offer. It sends
 * the app id, provider, type, transaction id and signature, authorized by a header. The parsed
 * OfferResponse arrives asynchronously through the given callback.
 */
package com.renrofen.sdk.monetization.api.a;

import com.renrofen.sdk.monetization.api.a.b.OfferResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface OfferApi {

    /**
     * Callback for offer complete
     * @param responseCallback response callback
     */
    @FormUrlEncoded
    @POST("/callback/")
    void offerCallback(
            @Header("Authorization") String basicAuthHeader,
            @Field("app_id") String appId,
            @Field("provider") String provider,
            @Field("type") String type,
            @Field("transaction_id") String transactionId,
            @Field("signature") String signature,
            Callback<OfferResponse> responseCallback);
}
