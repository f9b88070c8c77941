/*
 * Builds the fixtures the AVID tests share and clears the singleton state they leave behind.
 * activityWithView makes a resumed, focused activity holding one ad view. Started registers that
 * activity and a new AdSession with AvidSessionManager, the way an app would, and wraps the
 * session in a DeferredSession. Tests call activityWithView first, pass its view to Started, and
 * call endAll in tearDown, because the managers keep sessions and tracking across tests. find and
 * adNode search the JSON view tree that the session's state holds.
 */
package com.aldevio.avid.library;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.avid.library.core.AppStateTracker;
import com.aldevio.avid.library.core.AvidSessionManager;
import com.aldevio.avid.library.core.adsession.AdSessionHandle;
import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.core.adsession.internal.state.AdSessionState;
import com.aldevio.avid.library.events.DeferredSession;
import com.aldevio.avid.library.registry.SessionManager;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;
import org.json.JSONObject;

import java.util.ArrayList;

/** The library keeps its state in singletons; tests end what they started. */
final class AvidTestSupport {
    /** A started, focused activity with one 300x250 view added to its content. */
    static Activity activityWithView(View[] adView) {
        // setup runs create, start and resume, and windowFocusChanged(true) marks the window as
        // focused.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        // adView is a one-element array, so one call hands the caller both the activity and the
        // view.
        adView[0] = new View(activity);
        content(activity).addView(adView[0], 300, 250);
        // Idling the main looper runs the work the addView left pending, so the view is laid out
        // at 300x250 before any session looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** A session started on the activity as the README does; ready makes it active. */
    static final class Started {
        /**
         * Each Started gets its own state, shared by the session and the DeferredSession, so the
         * test can read the view tree written for this session alone.
         */
        final AdSessionState state = new AdSessionState();
        final AdSession session;
        final DeferredSession deferred;

        Started(Activity activity, View adView, boolean ready) {
            AvidSessionManager avid = AvidSessionManager.getInstance();
            avid.init(activity);
            avid.registerActivity(activity);
            AdSessionHandle handle = new AdSessionHandle();
            session = new AdSession(handle.getId(), state);
            avid.registerSession(handle, session);
            session.registerAdView(adView);
            // With ready false the session is registered but not active; the test can call
            // recordReadyEvent on deferred later.
            deferred = new DeferredSession(session, state);
            if (ready) {
                deferred.recordReadyEvent();
            }
        }

        /**
         * Null when no tree has been written yet, or when the walk left the ad view out of the
         * tree (for example once it is GONE).
         */
        JSONObject adNode() {
            return state.getViewTree() == null ? null : find(state.getViewTree(), "adSessionId", session.getId());
        }
    }

    static void endAll() {
        // Iterates over a copy because end() removes the session from the registry, which would
        // otherwise change the list during the loop.
        for (AdSession session : new ArrayList<>(SessionManager.getInstance().getSessions())) {
            session.end();
        }
        // With no active session this tears tracking down, as the last session's end does.
        AvidSessionManager.getInstance().onActiveStateChanged(SessionManager.getInstance());
        AppStateTracker.reset();
    }

    /** The node of the tree that carries the given key and value, searched depth first. */
    static JSONObject find(JSONObject node, String key, String value) {
        // optString falls back to null for a node without the key, and value.equals(null) is
        // false, so such nodes never match; value itself must not be null.
        if (value.equals(node.optString(key, null))) {
            return node;
        }
        JSONArray children = node.optJSONArray("childViews");
        // Leaf nodes have no childViews array, so the null check ends the search down that branch.
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject found = find(children.optJSONObject(i), key, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
