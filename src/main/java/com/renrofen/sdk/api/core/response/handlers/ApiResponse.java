package com.renrofen.sdk.api.core.response.handlers;

import com.renrofen.sdk.api.network.ApiCallback;

public interface ApiResponse<AbstractApiResponse> extends ApiCallback {
}
