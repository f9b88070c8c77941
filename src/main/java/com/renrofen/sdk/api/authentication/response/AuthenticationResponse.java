package com.renrofen.sdk.api.authentication.response;

public class AuthenticationResponse {
}
