/*
 * Holds an analytics event and a fixed priority. post() sends that event to the bus returned by
 * TextMeUp.getEventBus(), going through safedkPostOnBus. Nothing is sent while no event is set.
 */
package com.renrofen.textme3.model;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.textme3.TextMeUp;

public class BusPoster {

    private boolean pending;
    private AnalyticsEvent2 event;


    private boolean posted = false;
    private final int priority;

    public BusPoster(int priority) {
        this.priority = priority;
    }

    public BusPoster setEvent(AnalyticsEvent2 event) {
        this.event = event;
        // Passing null clears the event but keeps the previous pending value.
        if(this.event != null) {
            this.pending = false;
        }
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isPending() {
        return pending;
    }

    public void post() {
        // Returns silently when no event is set, so calling post before setEvent does nothing.
        if(this.event != null) {
            safedkPostOnBus(TextMeUp.getEventBus(), this.event);
        }
    }

    // Posts on the bus only while SafeDK reports the Otto SDK as enabled, measuring the call
    public static void safedkPostOnBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // bus.post sits between startMeasure and stopMeasure, so the timing covers only the
        // dispatch.
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
