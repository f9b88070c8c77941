/*
 * Pairs one phone number with a local audio file for the request that replaces that number's
 * greeting. No callback is set, so the result reaches the caller only through the bus.
 */
package com.renrofen.sdk.api.core.task.voicemail;

import java.io.File;

import retrofit.mime.TypedFile;

import android.content.Context;

import com.renrofen.sdk.api.core.task.base.TaskBase;
import com.squareup.otto.Bus;

/**
 * Sets the voicemail greeting of one number to the recording at voiceMailUrl.
 */
public class ChangePhoneVoiceMailRequest extends TaskBase {

    private final String phoneNumber;
    private final String voiceMailUrl;

    public ChangePhoneVoiceMailRequest(Context context, Bus bus, String phoneNumber, String voiceMailUrl) {
        super(context, bus, null);
        this.phoneNumber = phoneNumber;
        this.voiceMailUrl = voiceMailUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The recording at voiceMailUrl (a local file path), as the upload part. */
    public TypedFile getVoiceMailUrl() {
        // Builds a new TypedFile on every call and always labels it audio/mpeg. The path is not
        // checked here, so a missing file is found only when the part is read.
        return new TypedFile("audio/mpeg", new File(voiceMailUrl));
    }
}
