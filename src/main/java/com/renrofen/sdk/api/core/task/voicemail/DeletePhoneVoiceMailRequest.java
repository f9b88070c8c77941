/*
 * Names the one phone number whose greeting should be removed. No callback is set, so the caller
 * gets the result only through the bus.
 */
package com.renrofen.sdk.api.core.task.voicemail;

import android.content.Context;

import com.renrofen.sdk.api.core.task.base.TaskBase;
import com.squareup.otto.Bus;

/**
 * Removes the voicemail greeting of one number.
 */
public class DeletePhoneVoiceMailRequest extends TaskBase {

    private final String phoneNumber;

    public DeletePhoneVoiceMailRequest(Context context, Bus bus, String phoneNumber) {
        super(context, bus, null);
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
