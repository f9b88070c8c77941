/*
 * Memberless marker type; RequestDispatcher logs HTTP errors that are instances of it.
 */
package com.renrofen.sdk.api.core.request;

import com.renrofen.sdk.api.core.request.base.BaseRequest;

public class ConsentRequest extends BaseRequest {
}
