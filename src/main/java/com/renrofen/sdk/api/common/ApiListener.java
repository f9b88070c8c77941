/*
 * T fixes what onSuccess receives; failures always arrive untyped, as an ApiError.
 */
package com.renrofen.sdk.api.common;

/**
 * Outcome of an API job: a typed result or an ApiError.
 */
public interface ApiListener<T> {

    void onSuccess(T response);

    void onFailure(ApiError error);
}
