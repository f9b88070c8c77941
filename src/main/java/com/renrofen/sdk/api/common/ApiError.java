package com.renrofen.sdk.api.common;

public class ApiError {
}
