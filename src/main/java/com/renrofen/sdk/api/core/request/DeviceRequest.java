/*
 * Adds nothing to BaseRequest; code can tell it apart only by type.
 */
package com.renrofen.sdk.api.core.request;

import com.renrofen.sdk.api.core.request.base.BaseRequest;

public class DeviceRequest extends BaseRequest {
}
