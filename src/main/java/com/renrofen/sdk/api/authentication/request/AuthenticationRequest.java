package com.renrofen.sdk.api.authentication.request;

public class AuthenticationRequest {
}
