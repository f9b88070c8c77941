/*
 * Holds one LinphoneCall in a final field, set once and returned by getCall.
 */
package com.renrofen.textme3.model;

import org.linphone.core.LinphoneCall;

public class CallHolder {

    private final LinphoneCall call;

    public CallHolder(LinphoneCall call) {
        this.call = call;
    }

    public LinphoneCall getCall() {
        return call;
    }
}
