package com.renrofen.sdk.api.core;

/**
 * A failed device call, as the push registration hears of it.
 */
public class ApiError extends com.renrofen.sdk.api.network.ApiError {
}
