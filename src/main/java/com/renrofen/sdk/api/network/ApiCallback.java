/*
 * Receives either the typed response body or an ApiError for a call.
 */
package com.renrofen.sdk.api.network;

public interface ApiCallback<T>  {

    public void onSuccess(final T responseBody);

    public void onError(final ApiError apiError);

}
