/*
 * Shared base for session event recorders. It holds the ad session and its state until endSession
 * clears both, after which checkSessionActive throws for any further recording.
 */
package com.aldevio.avid.library.session;

import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.core.adsession.internal.state.AdSessionState;

public abstract class BaseSession {
    private AdSession session;
    private AdSessionState sessionState;

    public BaseSession(AdSession adSession, AdSessionState adSessionState) {
        session = adSession;
        sessionState = adSessionState;
    }

    public void endSession() {
        session = null;
        sessionState = null;
    }

    protected AdSession getSession() {
        return session;
    }

    protected AdSessionState getSessionContext() {
        return sessionState;
    }

    protected void checkSessionActive() {
        // endSession clears both fields together, so a null session is what marks a session as
        // ended.
        if (session == null) {
            throw new IllegalStateException("The AVID ad session is ended. Please ensure you are not recording events after the session has ended.");
        }
    }
}
