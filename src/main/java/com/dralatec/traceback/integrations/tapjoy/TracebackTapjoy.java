/*
 * Declares the supported SDK range 11.8.0 to 12.2.0, minimum agent 4.0.0 and connector version
 * 4.0.3 as public constants. Otherwise it is constructed exactly like TapjoyConnector.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackTapjoy extends TapjoyConnector {
    public static final String SDK_MIN_SUPPORTED_VERSION = "11.8.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "12.2.0";
    public static final String MIN_AGENT_VERSION = "4.0.0";
    public static final String CONNECTOR_VERSION = "4.0.3";

    public TracebackTapjoy(Context context, IAgent agent) {
        super(context, agent);
    }
}
