/*
 * TaskBase wired to a Context, an Otto Bus and a SettingsResponse callback, the result type of
 * TextMeApi.getSettings.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

public class SettingsTaskRequest extends TaskBase {

    public SettingsTaskRequest(Context context, com.squareup.otto.Bus bus, ApiResponse<SettingsResponse> callback) {
        super(context, bus, callback);
    }
}
