/*
 * Keeps one session's ad view, its AdSessionState and an on-screen timer. Being active is derived,
 * not set: updateActive recomputes it from whether there is an ad view and whether the state is
 * ready, and tells the listener only when the value flips. The timer runs only while both the
 * screen flag and the in-tree flag are true. end clears the view, which reports deactivation
 * first, then stops the timer and reports removal.
 */
package com.aldevio.avid.library.core.adsession.internal;

import android.view.View;

import com.aldevio.avid.library.core.adsession.internal.state.AdSessionState;

import org.json.JSONObject;

/**
 * An ad session inside the library. It is active while it has an ad view and its ready event has
 * been recorded; its listener (SessionManager) hears of activation, deactivation and its end.
 * Register the session before its ad view, so the listener counts the activation.
 */
public class AdSession {
    private final String id;
    private final AdSessionState state;
    private final SessionTimer sessionTimer = new SessionTimer();
    private SessionListener2 listener;
    private View adView;
    /**
     * The last value reported to the listener, so repeated registerAdView or notifyReady calls
     * raise no duplicate events.
     */
    private boolean active;
    /**
     * Starts true, so the first view tree with inTree true starts the timer.
     */
    private boolean screenOn = true;
    /**
     * Starts false, so the timer cannot run before the first onViewTree.
     */
    private boolean inTree;

    public AdSession(String id, AdSessionState state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setSessionListener(SessionListener2 listener) {
        this.listener = listener;
    }

    /**
     * Passing null deactivates a session that was active; passing a view before the ready event
     * only stores it.
     */
    public void registerAdView(View view) {
        adView = view;
        updateActive();
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Compares by identity; a null argument never matches because adView must be non-null.
     */
    public boolean containsView(View view) {
        return adView != null && adView == view;
    }

    public boolean isReady() {
        return state.isReady();
    }

    /**
     * Only re-evaluates; AdSessionState.setReady must run first, or isReady stays false and
     * nothing changes.
     */
    public void notifyReady() {
        updateActive();
    }

    public SessionTimer getSessionTimer() {
        return sessionTimer;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
        sessionTimer.update(screenOn && inTree);
    }

    /** inTree: the ad view lies in a tracked window (otherwise the tree is the empty root). */
    public void onViewTree(JSONObject tree, double timestamp, String adViewType, boolean inTree) {
        this.inTree = inTree;
        state.setViewTree(tree, timestamp, adViewType);
        sessionTimer.update(screenOn && inTree);
    }

    /** Deactivates the session and removes it from its listener. */
    public void end() {
        // Clearing the view first makes updateActive send onSessionDeactivated before
        // onSessionRemoved.
        adView = null;
        updateActive();
        sessionTimer.update(false);
        if (listener != null) {
            listener.onSessionRemoved(this);
        }
    }

    private void updateActive() {
        // For example, a view is registered before the ready event: the value is false, equal to
        // the initial false, so no event. After setReady and notifyReady it becomes true and
        // onSessionActivated fires.
        boolean nowActive = adView != null && isReady();
        if (nowActive == active) {
            return;
        }
        active = nowActive;
        if (listener != null) {
            if (active) {
                listener.onSessionActivated(this);
            } else {
                listener.onSessionDeactivated(this);
            }
        }
    }
}
