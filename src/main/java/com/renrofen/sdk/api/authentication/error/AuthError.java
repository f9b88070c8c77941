package com.renrofen.sdk.api.authentication.error;

public class AuthError {
}
