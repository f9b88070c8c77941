/*
 * Two constants whose values are their names in lower case; the class can't be instantiated.
 */
package com.dralatec.traceback.events;

/** Header fields taken out of an event payload before it is sent. */
public final class EventFields {
    private EventFields() {
    }

    public static final String PRIMARY_HEADER = "primary_header";
    public static final String SECONDARY_HEADER = "secondary_header";
}
