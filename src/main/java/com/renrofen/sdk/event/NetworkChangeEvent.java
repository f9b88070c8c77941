/*
 * Holds one flag set at construction; there is no setter, so it cannot change.
 */
package com.renrofen.sdk.event;

/**
 * Posted when the device goes on or off line.
 */
public class NetworkChangeEvent {

    private boolean connected;

    public NetworkChangeEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

}
