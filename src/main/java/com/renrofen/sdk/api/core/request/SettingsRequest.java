/*
 * Memberless BaseRequest subtype; all of its behaviour is inherited from ApiError.
 */
package com.renrofen.sdk.api.core.request;

import com.renrofen.sdk.api.core.request.base.BaseRequest;

public class SettingsRequest extends BaseRequest {
}
