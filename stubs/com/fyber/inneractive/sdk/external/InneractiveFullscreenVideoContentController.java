// Stand-in for InneractiveFullscreenVideoContentController (Inneractive (Fyber Marketplace) SDK, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController implements InneractiveContentController {
    private EventsListener eventsListener;

    @Override
    public EventsListener getEventsListener() {
        return eventsListener;
    }

    @Override
    public void setEventsListener(EventsListener listener) {
        eventsListener = listener;
    }
}
