/*
 * Declares the Retrofit endpoints for sponsored data products: listing them, fetching one by id
 * and buying one. Each call runs asynchronously and reports to the Callback passed last, and the
 * caller supplies the Authorization header on every request.
 */
package com.renrofen.textme3.api.sponsoredData;

import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataProduct;
import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataProductsResponse;
import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataPurchaseResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public interface SponsoredDataApi {

    /**
     * Bundle id, device and app version go in a form-encoded body, while productId fills the URL
     * path segment.
     */
    @FormUrlEncoded
    @POST("/product/{product_id}/")
    void purchase(@Header("Authorization") String token, @Path("product_id") String productId,
                  @Field("bundle_id") String bundleId,
                  @Field("device_uid") String deviceUid,
                  @Field("app_version") String appVersion,
                  Callback<SponsoredDataPurchaseResponse> callback
    );

    @GET("/products/")
    void listProduct(@Header("Authorization") String token, Callback<SponsoredDataProductsResponse> callback);

    @GET("/product/{product_id}/")
    void getProductInfo(@Header("Authorization") String token, @Path("product_id") String productId, Callback<SponsoredDataProduct> callback);
}
