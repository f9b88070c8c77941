package com.renrofen.sdk.api.core.request.base;

public class AbstractApiRequest {
}
