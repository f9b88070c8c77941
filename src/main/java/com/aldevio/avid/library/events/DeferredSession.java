/*
 * Session whose ready state is set by an explicit call rather than on its own; recordReadyEvent
 * may run once, and only before the session has ended.
 */
package com.aldevio.avid.library.events;

import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.core.adsession.internal.state.AdSessionState;
import com.aldevio.avid.library.session.BaseSession;

public class DeferredSession extends BaseSession implements ReadyEventRecorder {

    public DeferredSession(AdSession adSession, AdSessionState adSessionState) {
        super(adSession, adSessionState);
    }
    @Override
    public void recordReadyEvent() {
        checkSessionActive();
        // The shared state is marked ready before the session is notified, so it already reads
        // ready when notifyReady runs; a second call reaches the throw instead.
        if (!getSession().isReady()) {
            getSessionContext().setReady();
            getSession().notifyReady();
            return;
        }
        throw new IllegalStateException("The AVID ad session is already ready. Please ensure you are only calling recordReadyEvent once for the deferred AVID ad session.");
    }
}
