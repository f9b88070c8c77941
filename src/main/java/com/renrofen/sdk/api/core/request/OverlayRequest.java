/*
 * Memberless BaseRequest subclass whose instances carry only the state ApiError defines.
 */
package com.renrofen.sdk.api.core.request;

import com.renrofen.sdk.api.core.request.base.BaseRequest;

public class OverlayRequest extends BaseRequest {
}
