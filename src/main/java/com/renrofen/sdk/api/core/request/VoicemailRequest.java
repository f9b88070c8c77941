/*
 * Adds no fields or methods to BaseRequest; a type-only ApiError variant.
 */
package com.renrofen.sdk.api.core.request;

import com.renrofen.sdk.api.core.request.base.BaseRequest;

public class VoicemailRequest extends BaseRequest {
}
