/*
 * Registry of live ad sessions keyed by handle id that also counts how many sessions are active.
 * It sets itself as each registered session's listener, so removal, activation and deactivation
 * come back here from the sessions. The SessionFilter is told only on transitions: the first
 * registration and the last removal trigger onEmptyStateChanged, and the active count moving from
 * 0 to 1 or from 1 to 0 triggers onActiveStateChanged. Each call passes this manager, so the
 * filter can query hasNoSessions or hasActiveSessions.
 */
package com.aldevio.avid.library.registry;

import android.view.View;

import com.aldevio.avid.library.core.adsession.AdSessionHandle;
import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.core.adsession.internal.SessionListener2;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Collection;
import java.util.HashMap;

public class SessionManager implements SessionListener2 {
    private static SessionManager instance;
    /**
     * Kept in step with handles under the same keys; hasNoSessions looks only at handles.
     */
    private final HashMap<String, AdSession> sessions = new HashMap<>();
    private final HashMap<String, AdSessionHandle> handles = new HashMap<>();
    /**
     * Changed only by the activation callbacks, never by registration or removal.
     */
    private int activeSessionCount = 0;
    private SessionFilter listener;

    static {
        Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/a/e/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.aldevio")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/e/a;-><clinit>()V");
            createInstance();
            stats.stopMeasure("Lcom/aldevio/avid/library/a/e/a;-><clinit>()V");
        }
    }

    static void createInstance() {
        instance = new SessionManager();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public void setListener(SessionFilter filter) {
        this.listener = filter;
    }

    public void registerSession(AdSessionHandle handle, AdSession adSession) {
        // Registering an id that is already present replaces both entries without growing the
        // maps, so no notification follows unless that id is the only one.
        handles.put(handle.getId(), handle);
        sessions.put(handle.getId(), adSession);
        adSession.setSessionListener(this);
        if (handles.size() == 1) {
            SessionFilter filter = listener;
            if (filter != null) {
                filter.onEmptyStateChanged(this);
            }
        }
    }

    /**
     * HashMap.values returns a live view, so later registrations and removals show up in it, and
     * removing a session while iterating it would throw ConcurrentModificationException.
     */
    public Collection<AdSession> getSessions() {
        return sessions.values();
    }

    public boolean hasNoSessions() {
        return handles.isEmpty();
    }

    public boolean hasActiveSessions() {
        return activeSessionCount > 0;
    }

    public AdSession getSession(String str) {
        return sessions.get(str);
    }

    public AdSession findSessionFor(View view) {
        // HashMap iteration order is unspecified, so if several sessions contain the view, which
        // of them is returned is not defined.
        for (AdSession adSession : sessions.values()) {
            if (adSession.containsView(view)) {
                return adSession;
            }
        }
        return null;
    }

    @Override // com.aldevio.avid.library.core.adsession.internal.SessionListener2
    public void onSessionRemoved(AdSession adSession) {
        // Keys here come from the session's own id, while registration used the handle's id, so
        // the entries are found only when both ids are equal.
        handles.remove(adSession.getId());
        sessions.remove(adSession.getId());
        // Detaching stops the removed session from sending further callbacks to this manager.
        adSession.setSessionListener((SessionListener2) null);
        if (handles.size() == 0) {
            SessionFilter filter = listener;
            if (filter != null) {
                filter.onEmptyStateChanged(this);
            }
        }
    }

    @Override // com.aldevio.avid.library.core.adsession.internal.SessionListener2
    public void onSessionActivated(AdSession adSession) {
        this.activeSessionCount++;
        int i = this.activeSessionCount;
        // Only the step from zero to one notifies; a second activation while one is already active
        // stays silent.
        if (i == 1) {
            SessionFilter filter = listener;
            if (filter != null) {
                filter.onActiveStateChanged(this);
            }
        }
    }

    @Override // com.aldevio.avid.library.core.adsession.internal.SessionListener2
    public void onSessionDeactivated(AdSession adSession) {
        this.activeSessionCount--;
        // Only the step back to zero notifies, so deactivations while others stay active are
        // silent.
        if (this.activeSessionCount == 0) {
            SessionFilter filter = listener;
            if (filter != null) {
                filter.onActiveStateChanged(this);
            }
        }
    }
}
