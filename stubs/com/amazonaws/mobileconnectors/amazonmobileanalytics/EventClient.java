// Stand-in for Amazon Mobile Analytics (aws-android-sdk-mobileanalytics is not served): recorded events are kept until submitted, then dropped (no service).
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventClient {

    private final Map<String, String> globalAttributes = new HashMap<>();
    private final List<AnalyticsEvent> pending = new ArrayList<>();

    public synchronized void addGlobalAttribute(String name, String value) {
        globalAttributes.put(name, value);
    }

    public synchronized AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType, globalAttributes);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        pending.add(event);
    }

    public synchronized void submitEvents() {
        // Drops the events; the real client uploads them to the analytics service.
        pending.clear();
    }
}
