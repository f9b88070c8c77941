package com.renrofen.sdk.api.network;

/**
 * Base type for API reply bodies, with no state of its own.
 */
public class ApiResponse {

    public ApiResponse() {

    }
}
