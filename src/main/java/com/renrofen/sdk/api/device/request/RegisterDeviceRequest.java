package com.renrofen.sdk.api.device.request;

public class RegisterDeviceRequest {
}
