package com.renrofen.sdk.authentication.provider;

/**
 * Callback triggered whenever an authentication is performed
 */
public interface AuthCallback<T> {
    void onSuccess(T result);
    /**
     * Called with an Error whose message gives the reason, e.g. "canceled" from the Facebook
     * login.
     */
    void onError(Error error);
}
