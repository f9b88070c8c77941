/*
 * A builder-style ParamRequest. Callers chain withKey and withValue after construction, since both
 * return this, and toParam then packs the current pair into a Param. A field never set stays null
 * and goes into the Param as null. Calling a setter again replaces the earlier value.
 */
package com.renrofen.sdk.api.core.request;

import android.content.Context;

import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.ParamRequest;
import com.squareup.otto.Bus;

/**
 * Reports one key/value (such as the installed apps) as reporting data: a ParamRequest whose key
 * and value are set after it is made.
 */
public class AppListRequest extends ParamRequest {

    private String key;
    private String value;

    public AppListRequest(Context context, Bus bus, ApiResponse callback) {
        super(context, null);
    }

    public AppListRequest withKey(String key) {
        this.key = key;
        return this;
    }

    public AppListRequest withValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public Param toParam() {
        return new Param(key, value, null);
    }
}
