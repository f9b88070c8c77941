package com.renrofen.sdk.api.core.response;

public class UIConfigResponse {
}
