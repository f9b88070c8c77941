package com.renrofen.textme3.api.pricing;

import android.support.annotation.Nullable;

import com.renrofen.textme3.api.pricing.response.GetPricingResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

/**
 * PricingApi interface
 */
public interface PricingApi {

    /**
     * Get pricing
     */
    @GET ("/")
    void getPricing(
            @Header("Authorization") String authorization,
            @Query("textme_numbers") @Nullable List<String> textmeNumbers,
            @Query("phone_numbers") List<String> phoneNumbers,
            @Query("text_rate") @Nullable boolean textRate,
            @Query("voice_rate") @Nullable boolean voiceRate,
            Callback<GetPricingResponse> callback);

}
