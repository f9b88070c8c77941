package com.dralatec.traceback.integrations.evriria;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * This is the public API for EvriRia integration in the agent.
 */
public final class TracebackEvriRia extends EvriRiaConnector {

    /**
     * The minimum traceback-agent version that this connector can work with.
     */
    public static final String MIN_AGENT_VERSION = "4.0.0";

    /**
     * The minimum EvriRia SDK version that this connector can work with.
     */
    public static final String SDK_MIN_SUPPORTED_VERSION = "2.43.0";

    /**
     * The maximum EvriRia SDK version that this connector can work with.
     */
    public static final String SDK_MAX_SUPPORTED_VERSION = "3.1.8";

    /**
     * The current connector version.
     */
    public static final String CONNECTOR_VERSION = "3.0.5";

    public TracebackEvriRia(Context context, IAgent agent) {
        super(context, agent);
    }
}
