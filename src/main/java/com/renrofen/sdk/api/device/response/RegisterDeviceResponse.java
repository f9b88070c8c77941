package com.renrofen.sdk.api.device.response;

import com.renrofen.sdk.api.core.response.ConfigApiResponse;

/**
 * The server's answer to a device registration.
 */
public class RegisterDeviceResponse extends ConfigApiResponse {
}
