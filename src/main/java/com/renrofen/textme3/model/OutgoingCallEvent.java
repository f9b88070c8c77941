package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.PhoneNumber;

public class OutgoingCallEvent {

    /**
     * The destination is stored as given, with no format check.
     */
    private String destination;
    private final String originNumber;
    private final boolean videoEnabled;

    /**
     * Outgoing call by using an origin number
     *
     * @param phoneNumber The origin number
     */
    public OutgoingCallEvent(final String destination, final boolean videoEnabled, final String phoneNumber) {
        // The origin number string is kept exactly as passed, null included.
        this.destination = destination;
        this.videoEnabled = videoEnabled;
        this.originNumber = phoneNumber;
    }

    /**
     * Outgoing call by using a origin phoneNumber object
     *
     * @param phoneNumber The origin phone number, may be null
     */
    public OutgoingCallEvent(final String destination, final boolean videoEnabled, final PhoneNumber phoneNumber) {
        this.destination = destination;
        this.videoEnabled = videoEnabled;
        // A null PhoneNumber gives a null origin number instead of throwing.
        if (phoneNumber != null) {
            this.originNumber = phoneNumber.getNumber();
        } else {
            this.originNumber = null;
        }
    }

    public String getDestination() {
        return destination;
    }

    public String getOriginNumber() {
        return originNumber;
    }

    @Override
    public String toString() {
        return "OutgoingCallEvent{\n" +
                "OriginNumber = " + originNumber + "\n" +
                "Destination = " + destination + "\n" +
                "videoEnabled = " + videoEnabled + "}";
    }
}
