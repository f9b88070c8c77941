/*
 * Stores the map reference as passed and returns it unchanged, so later changes to that map show
 * through the event.
 */
package com.renrofen.sdk.event;

/**
 * Posted after settings were saved on the server, with the saved key/values.
 */
public class SettingsUpdatedEvent {

    private java.util.Map<String, String> values;

    public SettingsUpdatedEvent(java.util.Map<String, String> values) {
        this.values = values;
    }

    public java.util.Map<String, String> getValues() {
        return values;
    }

}
