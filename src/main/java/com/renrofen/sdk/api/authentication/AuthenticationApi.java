package com.renrofen.sdk.api.authentication;

public class AuthenticationApi {
}
