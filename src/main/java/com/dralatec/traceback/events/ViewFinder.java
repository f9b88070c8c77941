/*
 * Searches an Activity's view tree for views of a given class, optionally filtered by an id list
 * and a class-name prefix, and appends matches to a list the caller supplies. findViews may first
 * try one view id, then climbs from the content view to the top of the tree and walks down through
 * collectViews, which tests each child with matchesView. The class also holds width, height and
 * start and end times, which only the four-argument constructor sets.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ViewFinder {
    private int width;
    private int height;
    private long startTime;
    private long endTime;

    public ViewFinder() {
    }

    /**
     * Passes -1 as the id so the direct lookup is skipped, and a null prefix so class names are
     * not filtered.
     */
    public static <E extends View> void findViews(Activity activity, Class<E> cls, boolean stopAtFirst, List<Integer> ids, List<E> results) {
        findViews(activity, cls, -1, null, stopAtFirst, false, ids, results);
    }

    public static <E extends View> void findViews(Activity activity, Class<E> cls, int viewId, String classPrefix, boolean stopAtFirst, boolean recurseIntoMatches, List<Integer> ids, List<E> results) {
        // -1 means no id. If the lookup finds nothing, isInstance(null) is false and collectViews
        // adds nothing, because null is not a ViewGroup.
        if (viewId != -1) {
            View view = activity.findViewById(viewId);
            if (cls.isInstance(view)) {
                results.add((E) view);
                if (stopAtFirst) {
                    return;
                }
            }
            collectViews(view, cls, classPrefix, stopAtFirst, recurseIntoMatches, ids, results);
            if (results.size() > 0 && stopAtFirst) {
                return;
            }
        }
        // When stopAtFirst is false this search still runs, so views already found under the id
        // view can be added a second time.
        View findViewById = activity.findViewById(android.R.id.content);
        if (findViewById != null) {
            searchFromRoot(findViewById, cls, classPrefix, stopAtFirst, recurseIntoMatches, ids, results);
        }
    }

    /**
     * Climbs while the parent is a ViewGroup, then collects from the topmost view, so the search
     * covers the whole window tree, not just the content area.
     */
    private static <E extends View> void searchFromRoot(View view, Class<E> cls, String classPrefix, boolean stopAtFirst, boolean recurseIntoMatches, List<Integer> ids, List<E> results) {
        View current = view;
        while (true) {
            if (current.getParent() == null) {
                collectViews(current, cls, classPrefix, stopAtFirst, recurseIntoMatches, ids, results);
                return;
            } else if (!(current.getParent() instanceof ViewGroup)) {
                collectViews(current, cls, classPrefix, stopAtFirst, recurseIntoMatches, ids, results);
                return;
            } else {
                current = (View) current.getParent();
            }
        }
    }

    public static <E extends View> void collectViews(View view, Class<E> cls, boolean stopAtFirst, boolean recurseIntoMatches, List<Integer> ids, List<E> results) {
        collectViews(view, cls, null, stopAtFirst, recurseIntoMatches, ids, results);
    }

    /**
     * Only children are tested, never the view passed in; the walk is depth-first and keeps child
     * order.
     */
    public static <E extends View> void collectViews(View view, Class<E> cls, String classPrefix, boolean stopAtFirst, boolean recurseIntoMatches, List<Integer> ids, List<E> results) {
        View childAt;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                childAt = viewGroup.getChildAt(i);
                if (matchesView(childAt, cls, classPrefix, ids)) {
                    results.add((E) childAt);
                    if (stopAtFirst) {
                        return;
                    }
                    // Without recurseIntoMatches, the descendants of a matched view are never
                    // searched.
                    if (recurseIntoMatches) {
                        collectViews(childAt, cls, classPrefix, stopAtFirst, recurseIntoMatches, ids, results);
                    }
                } else {
                    collectViews(childAt, cls, classPrefix, stopAtFirst, recurseIntoMatches, ids, results);
                    // Checked after the recursive call so that a stop inside a subtree also ends
                    // this loop.
                    if (results != null && results.size() > 0 && stopAtFirst) {
                        return;
                    }
                }
            }
        }
    }

    public static <E extends View> boolean matchesView(View view, Class<E> cls, String classPrefix, List<Integer> ids) {
        if (!cls.isInstance(view)) {
            return false;
        }
        // A null or empty id list accepts any id.
        if (ids != null && !ids.isEmpty() && !ids.contains(view.getId())) {
            return false;
        }
        // The prefix is compared with the fully qualified runtime class name, so a subclass in
        // another package fails.
        if (classPrefix == null || view.getClass().getName().startsWith(classPrefix)) {
            return true;
        }
        return false;
    }

    public ViewFinder(int width, int height, long startTime, long endTime) {
        this.width = width;
        this.height = height;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }
}
