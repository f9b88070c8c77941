/*
 * Subclasses the network ApiError and adds ErrorSource, an origin enum that maps one-to-one onto
 * ErrorKind.
 */
package com.renrofen.sdk.api.error;

/**
 * An API error whose origin is named by ErrorSource; the same error as the network package's.
 */
public abstract class ApiError extends com.renrofen.sdk.api.network.ApiError {

    public enum ErrorSource {
        NETWORK, CONVERSION, HTTP, UNEXPECTED;

        /**
         * Maps by constant name, so ErrorKind must declare NETWORK, CONVERSION, HTTP and
         * UNEXPECTED. Otherwise Enum.valueOf throws IllegalArgumentException.
         */
        ErrorKind toKind() {
            return ErrorKind.valueOf(name());
        }
    }
}
