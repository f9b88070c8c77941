/*
 * T appears in no method signature, so onSuccess receives a plain Object that the caller must cast
 * to the expected type.
 */
package com.renrofen.sdk.api.core.model.callback;

import com.renrofen.sdk.api.common.ApiError;

/**
 * Outcome of an API job whose result the caller casts itself; T names the expected result.
 */
public interface ApiCallback<T> {

    void onSuccess(Object result);

    void onFailure(ApiError error);
}
