/*
 * TaskBase holding one token string beside a ConfigApiResponse callback. Unlike
 * DeviceRegistrationRequest, FileUploadRequest and TimestampRequest, its constructor takes the
 * callback before the extra argument.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.response.ConfigApiResponse;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

public class TokenRequest extends TaskBase {

    private String token = null;

    public TokenRequest(Context context, com.squareup.otto.Bus bus, ApiResponse<ConfigApiResponse> callback, String token) {
        super(context, bus, callback);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
