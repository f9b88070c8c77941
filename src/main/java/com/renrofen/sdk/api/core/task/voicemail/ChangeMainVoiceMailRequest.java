/*
 * Points the request that replaces the account's greeting at a local audio file. The path is kept
 * as a string and turned into an upload part each time the getter is called.
 */
package com.renrofen.sdk.api.core.task.voicemail;

import java.io.File;

import retrofit.mime.TypedFile;

import android.content.Context;

import com.renrofen.sdk.api.core.task.base.TaskBase;
import com.squareup.otto.Bus;

/**
 * Sets the account's voicemail greeting to the recording at voiceMailUrl.
 */
public class ChangeMainVoiceMailRequest extends TaskBase {

    private final String voiceMailUrl;

    public ChangeMainVoiceMailRequest(Context context, Bus bus, String voiceMailUrl) {
        super(context, bus, null);
        this.voiceMailUrl = voiceMailUrl;
    }

    /** The recording at voiceMailUrl (a local file path), as the upload part. */
    public TypedFile getVoiceMailUrl() {
        // Builds a new TypedFile on every call and always labels it audio/mpeg, whatever the file
        // holds. The file is neither opened nor checked for existence here.
        return new TypedFile("audio/mpeg", new File(voiceMailUrl));
    }
}
