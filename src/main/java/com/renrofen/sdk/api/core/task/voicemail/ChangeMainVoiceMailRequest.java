package com.renrofen.sdk.api.core.task.voicemail;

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

    public String getVoiceMailUrl() {
        return voiceMailUrl;
    }
}
