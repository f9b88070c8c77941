package com.renrofen.textme3.devicescape;

import android.app.Activity;

/**
 * Holds pending, connected and active flags. The constructor sets all three to false and nothing
 * here changes them afterwards.
 */
public class DeviceScapeSession {

    /**
     * Tag for logging purposes.
     */
    private final static String logTag = "com.renrofen.textme3.devicescape.a";

    /**
     * The single instance.
     */
    private static DeviceScapeSession instance;

    private boolean pending;

    private boolean connected;

    private boolean active;

    /**
     * The activity is ignored and the stored flag is returned.
     */
    public boolean isConnected(Activity activity) {
        return connected;
    }

    public DeviceScapeSession() {
        super();

        pending = false;
        connected = false;
        active = false;
    }

    /**
     * Returns the singleton instance, creating it on first use.
     *
     * @return the shared session
     */
    public static DeviceScapeSession getInstance() {
        if (instance == null) {
            instance = new DeviceScapeSession();
        }
        return instance;
    }

    /**
     * Start, stop and pause have empty bodies, so none of them changes the session state.
     */
    public void startSession(Activity activity) {
    }

    public void stopSession(Activity activity) {
    }

    public void pauseSession(Activity activity) {
    }
}
