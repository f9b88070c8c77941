/*
 * Maps, before a walk, each session's ad view and its ancestors to session ids. The order of calls
 * is prepare, then the walk's queries (getViewRole, getViewId, getMatchedIds, onViewIdFound), then
 * cleanup. prepare only adds, so running it again without cleanup would duplicate ids in the
 * lists. Sessions whose top ancestor is a tracked root view go to treeSessions; the rest go to
 * emptyTreeSessions.
 */
package com.aldevio.avid.library.tracking.walking;

import android.view.View;
import android.view.ViewParent;

import com.aldevio.avid.library.activity.ActivityTracker;
import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.registry.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Before each walk, finds where the sessions' ad views stand: sessions whose ad view lies in a
 * tracked window get the walked tree, the others an empty tree.
 */
public class ViewHierarchyScanner {
    private final SessionManager registry;
    /**
     * Maps an ad view to its session id, only for sessions whose view lies under a tracked root.
     * If two sessions share a view, the later one's id wins.
     */
    private final HashMap<View, String> adViewIds = new HashMap<>();
    /**
     * Maps each ancestor of such an ad view, including the top root, to the ids of the sessions
     * beneath it, in registry order.
     */
    private final HashMap<View, ArrayList<String>> parentIds = new HashMap<>();
    /**
     * A session without an ad view is left out of both lists.
     */
    private final ArrayList<String> treeSessions = new ArrayList<>();
    private final ArrayList<String> emptyTreeSessions = new ArrayList<>();
    /**
     * Ad views the walk has reported so far through onViewIdFound.
     */
    private int foundCount;

    public ViewHierarchyScanner(SessionManager registry) {
        this.registry = registry;
    }

    public void prepare() {
        List<View> roots = ActivityTracker.getInstance().getTrackedViews();
        for (AdSession session : registry.getSessions()) {
            View adView = session.getAdView();
            if (adView == null) {
                continue;
            }
            // Climbs while the parent is a View, so the climb stops at a non-View ViewParent or at
            // null. parents runs from the nearest ancestor up to the top, and top stays the ad
            // view itself if it has no View parent.
            ArrayList<View> parents = new ArrayList<>();
            View top = adView;
            ViewParent parent = adView.getParent();
            while (parent instanceof View) {
                top = (View) parent;
                parents.add(top);
                parent = top.getParent();
            }
            // For example, a detached ad view, or one in a window that is not tracked, gets the
            // empty tree; contains compares with equals.
            if (!roots.contains(top)) {
                emptyTreeSessions.add(session.getId());
                continue;
            }
            treeSessions.add(session.getId());
            adViewIds.put(adView, session.getId());
            for (View view : parents) {
                ArrayList<String> ids = parentIds.get(view);
                if (ids == null) {
                    ids = new ArrayList<>();
                    parentIds.put(view, ids);
                }
                ids.add(session.getId());
            }
        }
    }

    public List<String> getTreeSessions() {
        return treeSessions;
    }

    public List<String> getEmptyTreeSessions() {
        return emptyTreeSessions;
    }

    /** Views are met in drawing order, so a view met before any ad view lies beneath all of them. */
    public ViewRole getViewRole(View view) {
        // Both the ad view and its ancestors are on the path, so they are never treated as
        // underlying or obstructing.
        if (adViewIds.containsKey(view) || parentIds.containsKey(view)) {
            return ViewRole.PARENT_VIEW;
        }
        // For example, a sibling drawn before the first onViewIdFound is UNDERLYING_VIEW; after
        // it, OBSTRUCTION_VIEW. The count depends on the caller reporting each ad view found.
        return foundCount == 0 ? ViewRole.UNDERLYING_VIEW : ViewRole.OBSTRUCTION_VIEW;
    }

    public String getViewId(View view) {
        // Returns null for any view that is not the ad view of a session under a tracked root.
        return adViewIds.get(view);
    }

    public void onViewIdFound() {
        foundCount++;
    }

    public ArrayList<String> getMatchedIds(View view) {
        // Returns null for a view on no ad view's path.
        return parentIds.get(view);
    }

    public void cleanup() {
        adViewIds.clear();
        parentIds.clear();
        treeSessions.clear();
        emptyTreeSessions.clear();
        foundCount = 0;
    }
}
