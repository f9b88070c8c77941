/*
 * Needs no parameters beyond the context and the bus. The answer reaches the caller only through
 * the bus.
 */
package com.renrofen.sdk.api.core.task.voicemail;

import android.content.Context;

import com.renrofen.sdk.api.core.task.base.TaskBase;
import com.squareup.otto.Bus;

/**
 * Reads the voicemail greeting of the account.
 */
public class MainVoiceMailRequest extends TaskBase {


    public MainVoiceMailRequest(Context context, Bus bus) {
        super(context, bus, null);
    }
}
