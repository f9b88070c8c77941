/*
 * Holds the phone number whose greeting is to be read. The callback is null, so the result arrives
 * only through the bus.
 */
package com.renrofen.sdk.api.core.task.voicemail;

import android.content.Context;

import com.renrofen.sdk.api.core.task.base.TaskBase;
import com.squareup.otto.Bus;

/**
 * Reads the voicemail greeting of one of the user's numbers.
 */
public class PhoneVoiceMailRequest extends TaskBase {

    private final String phoneNumber;

    public PhoneVoiceMailRequest(Context context, Bus bus, String phoneNumber) {
        super(context, bus, null);
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
