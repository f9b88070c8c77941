// Stand-in for Amazon Mobile Analytics (aws-android-sdk-mobileanalytics is not served): session start/stop events.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class SessionClient {

    private final EventClient eventClient;
    private boolean active;

    SessionClient(EventClient eventClient) {
        this.eventClient = eventClient;
    }

    public synchronized void resumeSession() {
        if (!active) {
            active = true;
            eventClient.recordEvent(eventClient.createEvent("_session.start"));
        }
    }

    public synchronized void pauseSession() {
        if (active) {
            active = false;
            eventClient.recordEvent(eventClient.createEvent("_session.stop"));
        }
    }
}
