/*
 * A loadable connector: setConfig hands it the session token, initialize can throw on an
 * unsupported encoding, the getters report its names and version limits, and shutdown stops it.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.events.SessionToken;

import java.io.UnsupportedEncodingException;

/** An ad-network connector that the library loads by name. */
public interface IConnector {
    void setConfig(SessionToken token);

    void initialize() throws UnsupportedEncodingException;

    String getConnectorName();

    String getConnectorDisplayName();

    String getConnectorVersion();

    String getSdkVersion();

    String getMinAgentVersion();

    String getMinSdkVersion();

    String getMaxSdkVersion();

    void shutdown();
}
