/*
 * An empty class with no fields or methods, so only its type carries meaning.
 */
package com.renrofen.sdk.api.network;

public class DeviceResponse {
}
