package com.renrofen.sdk.api.authentication.error;

import com.renrofen.sdk.api.error.ApiError;

/**
 * A failed sign-in.
 */
public class AuthError extends ApiError {
}
