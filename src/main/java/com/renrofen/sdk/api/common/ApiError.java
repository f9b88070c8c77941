/*
 * An immutable pair of strings, both set once in the constructor. Either may be null, since
 * nothing checks them.
 */
package com.renrofen.sdk.api.common;

/**
 * An API failure as the app's listeners see it: a message and its details.
 */
public class ApiError {

    private final String message;
    private final String details;

    public ApiError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}
