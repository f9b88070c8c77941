package com.renrofen.sdk.authentication.util;

public class AuthUtils {
}
