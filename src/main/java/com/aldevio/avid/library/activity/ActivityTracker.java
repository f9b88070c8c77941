/*
 * Keeps a process-wide list of references to activities and turns it into the root views for
 * view-tree walks. trackActivity adds each activity once, checked through findReference.
 * getTrackedViews drops references whose activity is gone, destroyed or finishing, and returns at
 * most one decor view. The singleton exists only when the static initializer finds the SDK
 * enabled; otherwise getInstance returns null.
 */
package com.aldevio.avid.library.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.aldevio.avid.library.core.references.ActivityReference;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityTracker {
    private static ActivityTracker instance;
    /**
     * Insertion order matters, because getTrackedViews keeps the last entry that qualifies.
     */
    private final ArrayList<ActivityReference> activityReferences = new ArrayList<>();

    static {
        Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/a/a/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.aldevio")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/a/a;-><clinit>()V");
            createInstance();
            stats.stopMeasure("Lcom/aldevio/avid/library/a/a/a;-><clinit>()V");
        }
    }

    static void createInstance() {
        instance = new ActivityTracker();
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void trackActivity(Activity activity) {
        // A repeated call for the same activity is ignored, so each activity has at most one
        // reference.
        if (findReference(activity) == null) {
            activityReferences.add(new ActivityReference(activity));
        }
    }

    public List<View> getTrackedViews() {
        ArrayList arrayList = new ArrayList();
        View view = null;
        Iterator<ActivityReference> it = activityReferences.iterator();
        while (it.hasNext()) {
            ActivityReference next = it.next();
            if (isDead(next)) {
                // Dead references are dropped only when views are requested, and only through the
                // iterator; removing through the list itself during the loop would throw
                // ConcurrentModificationException.
                it.remove();
            } else {
                View decorViewOf = getDecorViewOf(next);
                if (decorViewOf != null) {
                    // Later matches overwrite earlier ones: with activities A then B both focused
                    // and shown, only B's decor view is returned.
                    view = decorViewOf;
                }
            }
        }
        if (view != null) {
            arrayList.add(view);
        }
        return arrayList;
    }

    public void clear() {
        activityReferences.clear();
    }

    ActivityReference findReference(Activity activity) {
        Iterator<ActivityReference> it = activityReferences.iterator();
        while (it.hasNext()) {
            ActivityReference next = it.next();
            if (next.refersTo(activity)) {
                return next;
            }
        }
        return null;
    }

    boolean isDead(ActivityReference activityReference) {
        Activity activity = activityReference.getActivity();
        if (activity == null) {
            return true;
        }
        // isDestroyed exists from API 17; older releases fall back to isFinishing, which also
        // treats an activity that is still closing as dead.
        if (Build.VERSION.SDK_INT >= 17) {
            return activity.isDestroyed();
        }
        return activity.isFinishing();
    }

    private View getDecorViewOf(ActivityReference activityReference) {
        Window window;
        Activity activity = activityReference.getActivity();
        // Only an activity that currently holds window focus contributes, and its decor view must
        // also be shown; otherwise it is skipped but kept in the list.
        if (activity == null || (window = activity.getWindow()) == null || !activity.hasWindowFocus()) {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView == null || !decorView.isShown()) {
            return null;
        }
        return decorView;
    }
}
