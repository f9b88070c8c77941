/*
 * Declares an empty DeviceInfo class with no fields or methods.
 */
package com.renrofen.sdk.api.core;

public class DeviceInfo {
}
