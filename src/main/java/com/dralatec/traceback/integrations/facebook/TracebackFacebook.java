/*
 * Final Facebook connector that only passes the context and agent to FacebookConnector, and
 * exposes its own version, the minimum agent version and the supported Facebook SDK version range
 * as constants.
 */
package com.dralatec.traceback.integrations.facebook;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackFacebook extends FacebookConnector {
    public static final String CONNECTOR_VERSION = "4.0.4";
    public static final String MIN_AGENT_VERSION = "4.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "4.22.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "5.1.0";
    public TracebackFacebook(Context context, IAgent iAgent){
        super(context, iAgent);
    }
}
