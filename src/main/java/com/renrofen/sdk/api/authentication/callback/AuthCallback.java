package com.renrofen.sdk.api.authentication.callback;

public class AuthCallback {
}
