/*
 * Declares the Retrofit store endpoints, which resolve beneath the /api/store base that
 * StoreClient builds. They cover sticker packages, the stickers of one package, the product list
 * for an app bundle, and receipt submission for Android and Kindle purchases. Every call is
 * asynchronous, takes the Authorization header from the caller and reports through its Callback.
 */
package com.renrofen.textme3.api.store;

import com.renrofen.textme3.api.store.request.ReceiptRequest;
import com.renrofen.textme3.api.store.response.ProductsResponse;
import com.renrofen.textme3.api.store.response.ReceiptResponse;
import com.renrofen.textme3.database.gen.Sticker;
import com.renrofen.textme3.database.gen.StickersPackage;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * package_id and bundle_id travel in the query string. Both receipt endpoints take the same
 * ReceiptRequest.ReceiptData JSON body and differ only in path.
 */
public interface StoreApi {

    /**
     * Get stickers packages
     */
    @GET("/stickers/packages/")
    void getStickersPackages(@Header("Authorization") String token, Callback<List<StickersPackage>> callback);

    /**
     * Get stickers for a specific package
     */
    @GET("/stickers/")
    void getStickers(@Header("Authorization") String token, @Query("package_id") String packageId, Callback<List<Sticker>> callback);

    /**
     * Get the list of available products
     */
    @GET("/products/")
    void getProducts(@Header("Authorization") String token, @Query("bundle_id") String bundleId, Callback<ProductsResponse> callback);

    /**
     * Save receipt - Android
     */
    @POST("/receipts/android/")
    void saveReceipt(@Header("Authorization") String token, @Body ReceiptRequest.ReceiptData receiptData, Callback<ReceiptResponse> callback);

    /**
     * Save receipt - Kindle
     */
    @POST("/receipts/kindle/")
    void saveKindleReceipt(@Header("Authorization") String token, @Body ReceiptRequest.ReceiptData receiptData, Callback<ReceiptResponse> callback);
}
