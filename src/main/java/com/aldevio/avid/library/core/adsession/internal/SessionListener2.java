/*
 * Events arrive only on transitions, so activated and deactivated alternate. AdSession.end sends
 * deactivated, if the session was active, before removed.
 */
package com.aldevio.avid.library.core.adsession.internal;

/**
 * Told by an AdSession when it ends and when it turns active or inactive.
 */
public interface SessionListener2 {
    void onSessionRemoved(AdSession adSession);

    void onSessionActivated(AdSession adSession);

    void onSessionDeactivated(AdSession adSession);
}
