package com.renrofen.sdk.api.core;

public class ApiError {
}
