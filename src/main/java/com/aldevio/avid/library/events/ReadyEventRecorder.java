/*
 * Implemented by sessions that record a ready event on request, such as DeferredSession.
 */
package com.aldevio.avid.library.events;

public interface ReadyEventRecorder {

    void recordReadyEvent();
}
