package com.renrofen.sdk.authentication.model;

public class AuthInfo {
}
