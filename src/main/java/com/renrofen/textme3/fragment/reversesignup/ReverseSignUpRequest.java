package com.renrofen.textme3.fragment.reversesignup;

import android.app.Activity;
import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.core.request.base.AbstractApiRequest;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;

public class ReverseSignUpRequest extends AbstractApiRequest {

    public ReverseSignUpRequest(Activity activity, Bus bus, ApiResponse apiResponse) {
        super(activity, bus, apiResponse);
    }

    public ReverseSignUpRequest(Context context, Bus bus, ApiResponse apiResponse){
        super(context,bus, apiResponse);
    }

    @Override
    public ApiResponse getApiResponse() {
        return super.getApiResponse();
    }


}
