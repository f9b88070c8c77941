/*
 * Verification result with no fields of its own; it gives LoginResponse a distinct type.
 */
package com.renrofen.sdk.api.authentication.response;

import com.renrofen.sdk.api.authentication.response.login.LoginResponse;

/**
 * Represents the verification request response
 *
 */
public class VerificationResponse extends  LoginResponse{

    public VerificationResponse(){
    }
}
