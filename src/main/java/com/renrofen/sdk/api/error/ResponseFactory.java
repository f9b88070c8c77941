package com.renrofen.sdk.api.error;

public class ResponseFactory {
}
