package com.fyber.request;

/**
 * Base of the request listeners, so every failure reaches onError with a RequestError.
 */
public interface ErrorListener {

    /**
     * Called when the request could not be performed.
     */
    void onError(RequestError error);
}
