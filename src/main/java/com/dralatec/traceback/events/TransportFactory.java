/*
 * Chooses the Backend for a context and event reporter, ConfiguredTransport when TransportConfig
 * reports a configuration and DefaultTransport otherwise.
 */
package com.dralatec.traceback.events;

import android.content.Context;

public final class TransportFactory {
    public static Backend create(Context c, EventReporter2 reporter) {
        return TransportConfig.isConfigured() ? new Backend.ConfiguredTransport(c, reporter) : new Backend.DefaultTransport(c, reporter);
    }
}
