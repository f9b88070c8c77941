/*
 * Empty ApiError subtype through BaseRequest, identified only by its class.
 */
package com.renrofen.sdk.api.core.request;

import com.renrofen.sdk.api.core.request.base.BaseRequest;

public class UserRequest extends BaseRequest {
}
