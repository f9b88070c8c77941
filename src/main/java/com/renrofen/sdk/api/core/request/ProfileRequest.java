/*
 * Empty BaseRequest subtype, usable wherever an ApiError is expected and distinguishable by class.
 */
package com.renrofen.sdk.api.core.request;

import com.renrofen.sdk.api.core.request.base.BaseRequest;

public class ProfileRequest extends BaseRequest {
}
