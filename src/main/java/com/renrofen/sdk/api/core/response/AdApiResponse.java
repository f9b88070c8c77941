/*
 * Gives AdResponse a type of its own here. The subclass adds no fields or behavior.
 */
package com.renrofen.sdk.api.core.response;

import com.renrofen.sdk.api.core.response.models.AdResponse;

public class AdApiResponse extends AdResponse {
}
