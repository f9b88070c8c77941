/*
 * Carries the context and the Otto bus that SponsoredDataClient.listProducts uses to deliver its
 * product list.
 */
package com.renrofen.textme3.api.sponsoredData.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;

public class SponsoredDataRequest extends AbstractApiRequest {
    public SponsoredDataRequest(Context context, Bus responseBus) {
        super(context, responseBus);
    }
}
