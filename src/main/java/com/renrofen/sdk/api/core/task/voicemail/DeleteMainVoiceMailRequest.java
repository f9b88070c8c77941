/*
 * Carries only the context and the bus, because removing the account's greeting needs no other
 * input. The callback is null.
 */
package com.renrofen.sdk.api.core.task.voicemail;

import android.content.Context;

import com.renrofen.sdk.api.core.task.base.TaskBase;
import com.squareup.otto.Bus;

/**
 * Removes the account's voicemail greeting.
 */
public class DeleteMainVoiceMailRequest extends TaskBase {


    public DeleteMainVoiceMailRequest(Context context, Bus bus) {
        super(context, bus, null);
    }
}
