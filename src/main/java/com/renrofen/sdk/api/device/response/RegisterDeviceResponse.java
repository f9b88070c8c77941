package com.renrofen.sdk.api.device.response;

public class RegisterDeviceResponse {
}
