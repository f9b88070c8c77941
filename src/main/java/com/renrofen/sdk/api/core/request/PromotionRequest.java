/*
 * Declares no members; an ApiError through BaseRequest, told apart only by type.
 */
package com.renrofen.sdk.api.core.request;

import com.renrofen.sdk.api.core.request.base.BaseRequest;

public class PromotionRequest extends BaseRequest {
}
