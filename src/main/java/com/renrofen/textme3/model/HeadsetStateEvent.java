/*
 * An immutable snapshot of audio input state: whether a wired or Bluetooth headset is connected,
 * and whether a microphone is available.
 */
package com.renrofen.textme3.model;

public class HeadsetStateEvent {

    /**
     * All three values are set only in the constructor and have no setters, so an event never
     * changes after it is posted.
     */
    private boolean wiredHeadsetConnected;
    private boolean bluetoothHeadsetConnected;
    private boolean microphoneAvailable;

    public HeadsetStateEvent(boolean wiredHeadsetConnected, boolean bluetoothHeadsetConnected, boolean microphoneAvailable) {
        this.wiredHeadsetConnected = wiredHeadsetConnected;
        this.bluetoothHeadsetConnected = bluetoothHeadsetConnected;
        this.microphoneAvailable = microphoneAvailable;
    }

    public boolean isWiredHeadsetConnected() {
        return wiredHeadsetConnected;
    }

    public boolean isBluetoothHeadsetConnected() {
        return bluetoothHeadsetConnected;
    }

    public boolean isMicrophoneAvailable() {
        return microphoneAvailable;
    }

}
