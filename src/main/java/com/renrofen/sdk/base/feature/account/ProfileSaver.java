/*
 * Provides two static helpers that wrap asynchronous calls. saveValues sends the given profile
 * fields for a user id through CoreApi.updateUser and relays the success or error to the caller's
 * ApiResponse. authenticate runs AuthHelper.authenticate for a number and reports completion
 * through a SimpleListener.
 */
package com.renrofen.sdk.base.feature.account;

import android.content.Context;
import android.util.Log;

import com.renrofen.sdk.api.authentication.callbacks.SimpleListener;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.response.models.UserProfileResponse;
import com.renrofen.sdk.api.core.task.UserUpdateRequest;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.AuthHelper;

/**
 * <p>Helpers to save the user's profile values and to authenticate.</p>
 */
public class ProfileSaver {

    private static final String TAG = "com.renrofen.sdk.base.feature.a.a";

    public static void saveValues(
            Context context,
            long userId,
            String firstName,
            String lastName,
            String email,
            String phoneNumber,
            String pinCode,
            ApiResponse<UserProfileResponse> callback
    ) {

        Log.d(TAG, "saveValues");

        // Passes null as the second argument, where the other requests in this package pass a bus,
        // so the result arrives only through the inner ApiResponse. That response forwards both
        // outcomes unchanged. callback is used without a null check, so a null callback fails when
        // the response arrives.
        CoreApi.updateUser(new UserUpdateRequest(context, null, userId, firstName, lastName, email, phoneNumber, pinCode, new ApiResponse<UserProfileResponse>() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        }));
    }

    public static void authenticate(Context context, String number, final SimpleListener listener) {
        AuthHelper.authenticate(context, number, new AuthHelper.AuthListener() {
            @Override
            public void onAuthenticated() {
                // Unlike saveValues, this method accepts a null listener: authentication still
                // runs and its completion is ignored.
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
    }
}
