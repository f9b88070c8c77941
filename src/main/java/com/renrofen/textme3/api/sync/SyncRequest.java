/*
 * Empty subtype of ApiError. It differs from its parent only by type, so handlers can tell it
 * apart by class.
 */
package com.renrofen.textme3.api.sync;

import com.renrofen.sdk.api.network.ApiError;

public class SyncRequest extends ApiError {
}
