/*
 * Holds a call forwarding setting that Gson reads or writes as JSON: the enabled flag under
 * "enabled" and the target number under "phone_number".
 */
package com.renrofen.textme3.database.gen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A number's call forwarding: whether it is on and the number calls are sent to.
 */
public class CallForward {

    @Expose
    @SerializedName("enabled")
    boolean enabled;

    @Expose
    @SerializedName("phone_number")
    String phoneNumber;

    public CallForward() {
    }

    public CallForward(boolean enabled, String phoneNumber) {
        this.enabled = enabled;
        this.phoneNumber = phoneNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
