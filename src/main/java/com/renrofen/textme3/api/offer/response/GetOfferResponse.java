/*
 * Holds an offer reply that Gson reads from the url and exchange_rate keys. It also holds a
 * Context and an originalUrl, which are attached through setters rather than read from the JSON
 * keys.
 */
package com.renrofen.textme3.api.offer.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * GetOfferResponse response object
 */
public class GetOfferResponse {

    @Expose
    @SerializedName("url")
    String offerUrl;

    /**
     * Has no getter here; only toString reads this value.
     */
    @Expose
    @SerializedName("exchange_rate")
    String exchangeRate;

    /**
     * Unlike the fields above, these two fields have no Gson annotations; in this class they are
     * written only by their setters.
     */
    private Context context;
    private String originalUrl;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getOfferUrl() {
        return offerUrl;
    }

    public void setOfferUrl(String offerUrl) {
        this.offerUrl = offerUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public String toString() {
        return "GetOfferResponse{" +
                "offerUrl='" + offerUrl + '\'' +
                ", exchangeRate='" + exchangeRate + '\'' +
                ", originalUrl='" + originalUrl + '\'' +
                ", context=" + context +
                '}';
    }
}
