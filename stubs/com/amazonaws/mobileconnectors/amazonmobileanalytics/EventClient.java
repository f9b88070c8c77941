// Stand-in for AWS Mobile Analytics (not served here): records events in memory; submitEvents empties the queue.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventClient {

    private final Map<String, String> globalAttributes = new HashMap<>();
    private final List<AnalyticsEvent> queue = new ArrayList<>();

    public AnalyticsEvent createEvent(String eventType) {
        AnalyticsEvent event = new AnalyticsEvent(eventType);
        for (Map.Entry<String, String> entry : globalAttributes.entrySet()) {
            event.addAttribute(entry.getKey(), entry.getValue());
        }
        return event;
    }

    public void addGlobalAttribute(String name, String value) {
        globalAttributes.put(name, value);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        queue.add(event);
    }

    public synchronized void submitEvents() {
        queue.clear();
    }
}
