/*
 * Wraps a push payload Bundle as a single event object and returns the same Bundle it was given.
 */
package com.renrofen.textme3.push;

public class PushNotificationEvent {

    private android.os.Bundle payload;

    public PushNotificationEvent(android.os.Bundle payload) {
        this.payload = payload;
    }

    public android.os.Bundle getPayload() {
        return payload;
    }

}
