/*
 * Offer request that also carries a URL, fixed at construction and read through getUrl; beyond
 * that it adds only a toString that shows the URL.
 */
package com.renrofen.textme3.api.offer.request;

import android.content.Context;

import com.squareup.otto.Bus;

/**
 * GetOfferExternalRequest
 */
public class GetOfferExternalRequest extends GetOfferRequest {

    private final String url;

    public String getUrl() {
        return url;
    }

    public GetOfferExternalRequest(Context context, Bus responsesBus, String url) {
        super(context, responsesBus);
        this.url = url;
    }

    @Override
    public String toString() {
        return "GetOfferExternalRequest{" +
                "url='" + url + '\'' +
                '}';
    }
}
