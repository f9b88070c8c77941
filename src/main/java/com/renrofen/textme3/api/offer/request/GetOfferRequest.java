package com.renrofen.textme3.api.offer.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;

/**
 * @brief GetOfferRequest <br/>
 * <p>
 * Extend this class for wherever you need to load an offer
 */
public class GetOfferRequest extends AbstractApiRequest {

    /**
     * Adds nothing to the base request. Subclasses carry the offer-specific fields.
     */
    public GetOfferRequest(Context context, Bus responsesBus) {
        super(context, responsesBus);
    }
}
