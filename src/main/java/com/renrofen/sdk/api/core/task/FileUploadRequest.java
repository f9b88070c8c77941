/*
 * Holds one TypedFile plus a callback typed for InboxAdResponse, the result type of
 * TextMeApi.changeProfilePicture. The file is fixed in the constructor and only read through
 * getFile.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.response.InboxAdResponse;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

import retrofit.mime.TypedFile;

public class FileUploadRequest extends TaskBase {

    private TypedFile file = null;

    public FileUploadRequest(Context context, com.squareup.otto.Bus bus, TypedFile file, ApiResponse<InboxAdResponse> callback) {
        super(context, bus, callback);
        this.file = file;
    }

    public TypedFile getFile() {
        return file;
    }
}
