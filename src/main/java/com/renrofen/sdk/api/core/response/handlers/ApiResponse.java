package com.renrofen.sdk.api.core.response.handlers;

import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;

public interface ApiResponse<AbstractApiResponse> extends ApiCallback {

    /** Delivers a result: an ApiError, or null (no answer: offline or failed), goes to onError, anything else to onSuccess. */
    default void onResponse(Object response) {
        if (response == null || response instanceof ApiError) onError((ApiError) response); else onSuccess(response);
    }
}
