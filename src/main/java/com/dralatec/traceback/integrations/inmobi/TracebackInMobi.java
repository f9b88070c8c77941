/*
 * Public InMobi connector entry point that hands construction to InMobiConnector and exposes its
 * version bounds as constants.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackInMobi extends InMobiConnector {

    public static final String MIN_AGENT_VERSION = "4.0.0";
    public static final String CONNECTOR_VERSION = "3.0.4";

    /**
     * Lower and upper bounds of the supported InMobi SDK range.
     */
    public static final String SDK_MIN_SUPPORTED_VERSION = "7.0.0";

    public static final String SDK_MAX_SUPPORTED_VERSION = "7.2.4";

    public TracebackInMobi(Context context, IAgent agent) {
        super(context, agent);
    }
}
