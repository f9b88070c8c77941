/*
 * Abstract, memberless ApiError subclass that every class in the request package extends.
 */
package com.renrofen.sdk.api.core.request.base;

import com.renrofen.sdk.api.network.ApiError;

public abstract class BaseRequest extends ApiError {
}
