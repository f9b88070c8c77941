/*
 * Offers two constructors, one taking an Activity and one a Context, and both forward the bus and
 * ApiResponse to TaskBase. getApiResponse only reads back TaskBase.getCallback under a second
 * name. Subclasses supply the actual request.
 */
package com.renrofen.sdk.api.core.request.base;

import android.app.Activity;
import android.content.Context;

import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;
import com.squareup.otto.Bus;

/**
 * A core API request whose result goes to an ApiResponse: a TaskBase under the name the
 * sign-up requests extend.
 */
public abstract class AbstractApiRequest extends TaskBase {

    public AbstractApiRequest(Activity activity, Bus bus, ApiResponse apiResponse) {
        super(activity, bus, apiResponse);
    }

    public AbstractApiRequest(Context context, Bus bus, ApiResponse apiResponse) {
        super(context, bus, apiResponse);
    }

    public ApiResponse getApiResponse() {
        return getCallback();
    }
}
