/*
 * TaskBase that carries a device uid, bundle id and app version alongside a ConfigApiResponse
 * callback, the result type TextMeApi.registerDevice uses. The constructor sets all three values,
 * which have getters only, so they stay fixed afterwards; the null initialisers are always
 * overwritten.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.response.ConfigApiResponse;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

public class DeviceRegistrationRequest extends TaskBase {

    private String deviceUid = null;
    private String bundleId = null;
    private String version = null;

    public DeviceRegistrationRequest(Context context, com.squareup.otto.Bus bus, String deviceUUID, String bundleId, String version, ApiResponse<ConfigApiResponse> callback) {
        super(context, bus, callback);
        this.deviceUid = deviceUUID;
        this.bundleId = bundleId;
        this.version = version;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getVersion() {
        return version;
    }
}
