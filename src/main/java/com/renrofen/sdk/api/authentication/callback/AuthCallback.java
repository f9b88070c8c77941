/*
 * Generic over the result type, so each sign-in flow decides what onSuccess receives, while
 * failures always arrive as an AuthError.
 */
package com.renrofen.sdk.api.authentication.callback;

import com.renrofen.sdk.api.authentication.error.AuthError;

/**
 * Outcome of a provider sign-in: the result or an AuthError.
 */
public interface AuthCallback<T> {

    void onSuccess(T result);

    void onFailure(AuthError error);
}
