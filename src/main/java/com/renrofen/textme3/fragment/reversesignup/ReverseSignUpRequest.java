/*
 * Wraps an ApiResponse handler in an AbstractApiRequest. The request can be built from either an
 * Activity or a Context, together with an Otto bus that goes to the superclass. The handler is
 * fixed at construction, and getApiResponse and getCallback both return that same object.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.app.Activity;
import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.network.AbstractApiRequest;

public class ReverseSignUpRequest extends AbstractApiRequest {

    private final ApiResponse apiResponse;

    public ReverseSignUpRequest(Activity activity, Bus bus, ApiResponse apiResponse) {
        super(activity, bus);
        this.apiResponse = apiResponse;
    }

    public ReverseSignUpRequest(Context context, Bus bus, ApiResponse apiResponse){
        super(context,bus);
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }

    /**
     * The response handler the API calls back.
     */
    public ApiResponse getCallback() {
        return apiResponse;
    }


}
