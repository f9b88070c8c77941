/*
 * Lazily created singleton that keeps the application context and registers the device for push
 * again through PushManager. It turns the registration outcome into the ApiResponse callback the
 * profile sync expects: success becomes an empty DeviceResponse, failure passes on the ApiError.
 */
package com.renrofen.textme3.push;

import android.content.Context;

import com.renrofen.sdk.api.core.ApiError;
import com.renrofen.sdk.api.core.DeviceInfo;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.device.response.callback.ApiCallback;
import com.renrofen.sdk.api.network.DeviceResponse;
import com.renrofen.sdk.base.application.AbstractBaseApplication;

/**
 * Refreshes this device's push registration on the back end (through PushManager) for the profile sync.
 */
public class FCMService {

    /**
     * Created on the first getInstance call and reused after that, so the context passed to later
     * calls is ignored.
     */
    private static FCMService instance;

    private final Context context;

    private FCMService(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held by the static instance.
        this.context = context.getApplicationContext();
    }

    public static FCMService getInstance(Context context) {
        if (instance == null) {
            instance = new FCMService(context);
        }
        return instance;
    }

    /** Registers the device again; the callback gets the back end's answer or its error. */
    public void refreshDevice(final ApiResponse<DeviceResponse> callback) {
        // The application version string must be an integer; Integer.parseInt throws
        // NumberFormatException for a value such as "3.2".
        int versionCode = Integer.parseInt(AbstractBaseApplication.getInstance().getApplicationVersion());
        PushManager.getInstance(context, "YOUR_GCM_SENDER_ID").register(versionCode, new ApiCallback<DeviceInfo>() {
            @Override
            public void onSuccess(Object data) {
                // The registration answer carries nothing the profile sync reads.
                callback.onSuccess(new DeviceResponse());
            }

            @Override
            public void onFailure(ApiError error) {
                callback.onError(error);
            }
        });
    }
}
