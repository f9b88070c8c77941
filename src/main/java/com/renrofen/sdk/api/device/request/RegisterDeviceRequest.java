/*
 * Bundles what a push registration needs together with a typed callback. DeviceApi reads the
 * context, push token, app version and callback from it. The bus passed to AbstractApiRequest is
 * null, so the callback is the only way the result comes back.
 */
package com.renrofen.sdk.api.device.request;

import android.content.Context;

import com.renrofen.sdk.api.device.response.RegisterDeviceResponse;
import com.renrofen.sdk.api.device.response.callback.ApiCallback;
import com.renrofen.sdk.api.network.AbstractApiRequest;

/**
 * Registers this device's push token with the server, for the app version and language given.
 */
public class RegisterDeviceRequest extends AbstractApiRequest {

    private final String deviceId;
    private final String pushToken;
    private final String appVersion;
    private final String language;
    /**
     * May be null. DeviceApi checks it before both the success and the failure call.
     */
    private final ApiCallback<RegisterDeviceResponse> callback;

    public RegisterDeviceRequest(Context context, String deviceId, String pushToken, String appVersion, String language, ApiCallback<RegisterDeviceResponse> callback) {
        super(context, null);
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.appVersion = appVersion;
        this.language = language;
        this.callback = callback;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLanguage() {
        return language;
    }

    public ApiCallback<RegisterDeviceResponse> getCallback() {
        return callback;
    }
}
