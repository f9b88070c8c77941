/*
 * Creates an error of the requested ApiError subclass. It converts the ErrorSource to its
 * ErrorKind by name and hands every other field to ApiErrorFactory unchanged.
 */
package com.renrofen.sdk.api.error;

import com.renrofen.sdk.api.network.ApiErrorFactory;

/**
 * Builds ApiErrors of a given class from an ErrorSource, through ApiErrorFactory.
 */
public class ResponseFactory {

    public static <T extends ApiError> T create(Class<T> type, ApiError.ErrorSource source, int statusCode, String message, String localizedMessage, String reason, Object body) {
        return ApiErrorFactory.createError(type, source.toKind(), statusCode, message, localizedMessage, reason, body);
    }
}
