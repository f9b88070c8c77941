package com.renrofen.sdk.api.core.response.handlers;

import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;

public interface ApiResponse<AbstractApiResponse> extends ApiCallback<AbstractApiResponse> {

    /** Delivers a result: an ApiError goes to onError, anything else (null too) to onSuccess. */
    @SuppressWarnings("unchecked")
    default void onResponse(Object response) {
        if (response instanceof ApiError) onError((ApiError) response); else onSuccess((AbstractApiResponse) response);
    }
}
