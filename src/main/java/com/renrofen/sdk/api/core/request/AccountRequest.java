/*
 * Memberless BaseRequest subtype, so it behaves exactly as an ApiError.
 */
package com.renrofen.sdk.api.core.request;

import com.renrofen.sdk.api.core.request.base.BaseRequest;

public class AccountRequest extends BaseRequest {
}
