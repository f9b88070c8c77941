package com.dralatec.traceback.events;

/**
 * Callback for reporting a timed event, optionally with a message.
 */
public interface ErrorListener {

    void onEvent(TimedEvent event);

    void onEventWithMessage(TimedEvent event, String message);

}
