// Stand-in for InneractiveContentController (Inneractive (Fyber Marketplace) SDK, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.external;

public interface InneractiveContentController {
    EventsListener getEventsListener();

    void setEventsListener(EventsListener listener);

    interface EventsListener {
    }
}
