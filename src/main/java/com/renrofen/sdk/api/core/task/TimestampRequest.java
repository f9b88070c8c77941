/*
 * TaskBase that carries a long timestamp, fixed in the constructor, beside a callback typed for
 * UserProfileResponse, as TextMeApi.getUserProfile returns. The 0 initialiser is always
 * overwritten.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.response.models.UserProfileResponse;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

public class TimestampRequest extends TaskBase {

    private long timestamp = 0l;

    public TimestampRequest(Context context, com.squareup.otto.Bus bus, long timestamp, ApiResponse<UserProfileResponse> callback) {
        super(context, bus, callback);
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
