/*
 * TaskBase built from an Activity rather than a Context, with an Otto Bus and a
 * PromoApiResponse-typed callback; it adds nothing else.
 */
package com.renrofen.sdk.api.core.task;

import android.app.Activity;

import com.renrofen.sdk.api.core.response.PromoApiResponse;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

public class ActivityRequest extends TaskBase {

    public ActivityRequest(Activity activity, com.squareup.otto.Bus bus, ApiResponse<PromoApiResponse> callback) {
        super(activity, bus, callback);
    }
}
