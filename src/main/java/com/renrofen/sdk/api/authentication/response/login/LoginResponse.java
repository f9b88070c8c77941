/*
 * Login reply type; it adds no fields or behaviour to ApiResponse.
 */
package com.renrofen.sdk.api.authentication.response.login;

import com.renrofen.sdk.api.network.ApiResponse;

public class LoginResponse extends ApiResponse {
}
