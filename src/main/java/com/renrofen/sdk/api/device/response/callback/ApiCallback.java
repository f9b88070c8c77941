/*
 * Gives the result of a device call. T only documents the expected type, because onSuccess
 * receives an Object that the receiver has to cast.
 */
package com.renrofen.sdk.api.device.response.callback;

import com.renrofen.sdk.api.core.ApiError;

/**
 * Outcome of a device call: the server's answer (T names it) or an ApiError.
 */
public interface ApiCallback<T> {

    void onSuccess(Object data);

    void onFailure(ApiError error);
}
