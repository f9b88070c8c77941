/*
 * getToken reads the "connectors" section of the settings JSON and wraps its JSON text in a new
 * SessionToken. With no settings JSON or no such section, the token is the empty string.
 */
package com.dralatec.traceback.events;

import org.json.JSONObject;

/** The part of the remote settings handed to the connectors, as a session token. */
final class TracebackSettings extends ReportHolder {
    TracebackSettings(RemoteConfig config) {
        setListener(config);
    }

    SessionToken getToken() {
        JSONObject json = getJson();
        JSONObject connectors = json == null ? null : json.optJSONObject("connectors");
        return new SessionToken().setToken(connectors == null ? "" : connectors.toString());
    }
}
