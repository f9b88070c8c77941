package com.dralatec.traceback.integrations.flurry;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * Dralatec traceback connector for the Flurry SDK.
 */
public final class TracebackFlurry extends FlurryConnectorBase {
    /**
     * The version of this connector.
     */
    public static final String CONNECTOR_VERSION = "4.0.2";

    /**
     * The min. traceback version supported by Flurry Connector.
     */
    public static final String MIN_AGENT_VERSION = "4.0.0";

    /**
     * Supported Flurry SDK range. getMinSdkVersion and getMaxSdkVersion return decoded strings and
     * never read these constants.
     */
    public static final String SDK_MAX_SUPPORTED_VERSION = "11.4.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "9.0.0";

    /**
     * Constructor.
     *
     * @param context is the application context.
     * @param agent is the {@link IAgent} instance of DRALATEC/traceback.
     */
    public TracebackFlurry(Context context, IAgent agent) {
        // All listener wiring happens later, in FlurryConnectorBase.initialize, not here.
        super(context, agent);
    }
}
