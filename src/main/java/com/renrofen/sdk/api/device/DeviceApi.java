package com.renrofen.sdk.api.device;

public class DeviceApi {
}
