/*
 * Chooses how a failed request is handled from its ApiError kind. Network failures show the shared
 * network error for that request, HTTP failures go to logError, and dispatch returns true only in
 * the network case.
 */
package com.renrofen.sdk.api.core.request.error;

import android.util.Log;

import com.renrofen.sdk.api.core.request.ConsentRequest;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.api.network.ApiErrorFactory;
import com.renrofen.sdk.util.network.NetworkErrorHandler;

/**
 * Dispatches API errors according to their kind.
 */
public class RequestDispatcher extends ApiErrorFactory {

    public static final String TAG = "a";

    @Override
    public boolean dispatch(ApiError error, AbstractApiRequest request) {
        // Stays true only for NETWORK; HTTP and all other kinds end with false.
        boolean returnValue = true;
        switch (error.getKind()) {
            case NETWORK:
                NetworkErrorHandler.getInstance().showNetworkError(request);
                break;
            case HTTP:
                returnValue = logError(error, request);
                break;
            default:
                returnValue = false;
                break;
        }

        return returnValue;
    }

    private static boolean logError(ApiError error, AbstractApiRequest request) {
        // Only ConsentRequest errors are logged, but every HTTP error returns false.
        if (error instanceof ConsentRequest) {
            Log.e(TAG, "GetUserProfileError ->" + error.getMessage());
        }

        return false;
    }
}
