/*
 * Error result whose message is set only by the constructor; as a LoginResponse it can stand
 * wherever one is expected.
 */
package com.renrofen.sdk.api.authentication.response;

import com.renrofen.sdk.api.authentication.response.login.LoginResponse;

/**
 * Represents an error message
 *
 *
 */
public class ErrorResponse extends LoginResponse {

    String message;

    public ErrorResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
