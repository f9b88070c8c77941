package com.renrofen.sdk.api.device.response.callback;

public class ApiCallback {
}
