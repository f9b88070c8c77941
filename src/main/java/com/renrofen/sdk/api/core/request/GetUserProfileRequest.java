/*
 * Adds nothing to TimestampRequest: the constructor forwards context, bus, user id and the typed
 * ApiResponse callback unchanged. How the id is sent and how the result is delivered both live in
 * TimestampRequest.
 */
package com.renrofen.sdk.api.core.request;

import android.content.Context;

import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.response.models.UserProfileResponse;
import com.renrofen.sdk.api.core.task.TimestampRequest;
import com.squareup.otto.Bus;

/**
 * Fetches a user's profile by id: the TimestampRequest that CoreApi.getUserProfile reads.
 */
public class GetUserProfileRequest extends TimestampRequest {

    public GetUserProfileRequest(Context context, Bus bus, Long userId, ApiResponse<UserProfileResponse> callback) {
        super(context, bus, userId, callback);
    }
}
