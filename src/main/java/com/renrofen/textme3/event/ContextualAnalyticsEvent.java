/*
 * Base for analytics events that need an Android context. The context stays null until
 * attachContext is called, and attachContext returns this so it can be chained.
 */
package com.renrofen.textme3.event;

public class ContextualAnalyticsEvent {

    private android.content.Context context;

    public android.content.Context getContext() {
        return context;
    }

    /** Gives the event the context it is to be reported from. */
    public ContextualAnalyticsEvent attachContext(android.content.Context context) {
        this.context = context;
        return this;
    }

}
