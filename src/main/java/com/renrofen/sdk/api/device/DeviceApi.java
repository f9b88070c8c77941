/*
 * Adapts a device-layer RegisterDeviceRequest to the core DeviceRegistrationRequest and sends it
 * through CoreApi. A success response is passed on unchanged. An error is rebuilt as the core
 * ApiError that the request's ApiCallback declares.
 */
package com.renrofen.sdk.api.device;

import com.renrofen.sdk.api.core.ApiError;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.DeviceRegistrationRequest;
import com.renrofen.sdk.api.device.request.RegisterDeviceRequest;
import com.renrofen.sdk.api.network.ApiErrorFactory;
import com.renrofen.sdk.base.application.AbstractBaseApplication;

/**
 * Push registration's way to the server: CoreApi.registerDevice, with the answer handed to the
 * request's callback.
 */
public class DeviceApi {

    public static void registerDevice(final RegisterDeviceRequest request) {
        // No bus is given, so this anonymous ApiResponse is the only path back to the caller. The
        // bundle id comes from the application singleton, not from the request.
        CoreApi.registerDevice(new DeviceRegistrationRequest(request.getContext(), null, request.getPushToken(),
                AbstractBaseApplication.getInstance().getBundleId(), request.getAppVersion(), new ApiResponse() {
                    @Override
                    public void onSuccess(Object response) {
                        // A null callback is allowed. In that case the result is dropped without
                        // notice.
                        if (request.getCallback() != null) {
                            request.getCallback().onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(com.renrofen.sdk.api.network.ApiError error) {
                        if (request.getCallback() != null) {
                            // Copies each field of the network error into a new core ApiError
                            // through ApiErrorFactory, because ApiCallback.onFailure takes the
                            // core type.
                            request.getCallback().onFailure(ApiErrorFactory.createError(ApiError.class, error.getKind(),
                                    error.getStatusCode(), error.getMessage(), error.getLocalizedMessage(), error.getReason(), error.getBody()));
                        }
                    }
                }));
    }
}
