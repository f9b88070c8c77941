package com.renrofen.sdk.api.authentication.requests;

public class SignUpRequest {
}
