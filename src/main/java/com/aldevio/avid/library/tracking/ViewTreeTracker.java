/*
 * Periodically snapshots the on-screen view hierarchy into JSON and hands it to the session writer
 * for the sessions that need it. start creates a handler and runs one cycle at once. After that,
 * the poll task posts a message every 200 ms and reposts itself, and each message makes the
 * handler run a cycle. A cycle resets the view count and clock, then walks the tree through the
 * serializer, which calls back into onChildView for each child. It then reports the count and
 * elapsed time to listeners. The static handler field is the on-off switch: stopPolling clears it,
 * and the poll task stops reposting once it sees null.
 */
package com.aldevio.avid.library.tracking;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.aldevio.avid.library.hierarchy.ViewNodeProvider;
import com.aldevio.avid.library.registry.SessionManager;
import com.aldevio.avid.library.tracking.serializer.ViewTreeSerializer;
import com.aldevio.avid.library.tracking.utils.JsonHelper;
import com.aldevio.avid.library.tracking.utils.TimeProvider;
import com.aldevio.avid.library.tracking.utils.ViewFilter2;
import com.aldevio.avid.library.tracking.walking.SessionWriter;
import com.aldevio.avid.library.tracking.walking.ViewHierarchyScanner;
import com.aldevio.avid.library.tracking.walking.ViewRole;
import com.aldevio.avid.library.tracking.walking.support.ViewTypeResolver;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Dispatches view tree snapshots at a scheduled interval (ms)
 */
public class ViewTreeTracker implements ViewTreeSerializer.ViewTreeListener {
    private static ViewTreeTracker instance;
    /**
     * Static and shared by all callers; startPolling and the poll task both check whether it is
     * null to decide whether polling is on.
     */
    static UpdateHandler handler;
    static Runnable pollTask = null;

    private List<TrackingListener> listeners = new ArrayList<>();

    private ViewHierarchyScanner viewHierarchy = new ViewHierarchyScanner(SessionManager.getInstance());
    private ViewNodeProvider serializerProvider = ViewNodeProvider.getInstance();
    private SessionWriter sessionWriter = new SessionWriter(SessionManager.getInstance(), new ViewTypeResolver());

    private int viewCount;
    private double startTime;
    private double endTime;

    static {
        Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/b/f;-><clinit>()V");
        // The instance and the poll task are only created while the SDK is enabled
        if (DexBridge.isSDKEnabled("com.aldevio")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/b/f;-><clinit>()V");
            createInstance();
            stats.stopMeasure("Lcom/aldevio/avid/library/b/f;-><clinit>()V");
        }
    }

    static void createInstance() {
        instance = new ViewTreeTracker();
        // Each run queues one update message and schedules itself again 200 ms later, so cycles
        // repeat until the handler field is cleared.
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (ViewTreeTracker.handler != null) {
                    ViewTreeTracker.handler.sendEmptyMessage(0);
                    ViewTreeTracker.handler.postDelayed(pollTask, 200);
                }
            }
        };
    }

    public static ViewTreeTracker getInstance() {
        return ViewTreeTracker.instance;
    }

    public void start() {
        startPolling();
        // The first snapshot is taken immediately instead of waiting for the first 200 ms tick.
        runCycle();
    }

    public void stop() {
        pause();
        listeners.clear();
        // Besides stopping polling, stop drops all listeners and whatever the session writer
        // holds, so a later start begins with none.
        sessionWriter.clear();
    }

    public void pause() {
        stopPolling();
    }

    private void runCycle() {
        resetCounters();

        traverseViews();

        reportDuration();
    }

    private void resetCounters() {
        viewCount = 0;
        startTime = TimeProvider.currentTime();
    }

    private void reportDuration() {
        endTime = TimeProvider.currentTime();
        // The elapsed time is truncated to a whole number: a cycle from 1000.0 to 1012.7 reports
        // 12.
        notifyListeners((long) (endTime - startTime));
    }

    private void startPolling() {
        if (handler == null) {
            // The handler is created on the calling thread, whose looper then runs every later
            // cycle; a second start while polling is already on does nothing here.
            handler = new UpdateHandler();
            handler.postDelayed(pollTask, 200);
        }
    }

    private void stopPolling() {
        if (ViewTreeTracker.handler != null) {
            ViewTreeTracker.handler.removeCallbacks(pollTask);
            ViewTreeTracker.handler = null;
        }
    }

    @VisibleForTesting
    void traverseViews() {
        // prepare must run before the session, role and id lookups below, and cleanup runs at the
        // end.
        viewHierarchy.prepare();

        double now = TimeProvider.currentTime();
        ViewTreeSerializer serializer = serializerProvider.getChildViewsNode();

        // Sessions with an empty tree get only the root object, serialized from a null view, with
        // no children.
        if (viewHierarchy.getEmptyTreeSessions().size() > 0) {
            JSONObject viewTreeJSONObj = serializer.serialize(null);
            sessionWriter.publishEmptyTree(viewTreeJSONObj, viewHierarchy.getEmptyTreeSessions(), now);
        }
        if (viewHierarchy.getTreeSessions().size() > 0) {
            JSONObject viewTreeJSONObj = serializer.serialize(null);
            //启动视图树遍历
            traverseChildren(null, serializer, viewTreeJSONObj, ViewRole.ROOT_VIEW);
            // Children are added during the traversal, so finalizeTree runs only after the whole
            // walk.
            JsonHelper.finalizeTree(viewTreeJSONObj);
            sessionWriter.publishTree(viewTreeJSONObj, viewHierarchy.getTreeSessions(), now);
        } else {
            // When no session wants a full tree, the writer is cleared.
            sessionWriter.clear();
        }

        viewHierarchy.cleanup();
    }

    @Override
    public void onChildView(View view, ViewTreeSerializer serializer, JSONObject parentJSONObj) {
        if (!ViewFilter2.isTrackable(view)) {
            return;
        }

        ViewRole role = viewHierarchy.getViewRole(view);
        // Underlying views are skipped along with their whole subtree.
        if (role == ViewRole.UNDERLYING_VIEW) {
            return;
        }

        JSONObject viewJSONObj = serializer.serialize(view);
        JsonHelper.addChild(parentJSONObj, viewJSONObj);
        // A view with an id is recorded as a leaf and its children are not walked; only views
        // without one get matched ids and recursion. Either way the view counts once.
        if (!applyViewId(view, viewJSONObj)) {
            applyViewList(view, viewJSONObj);
            traverseChildren(view, serializer, viewJSONObj, role);
        }
        viewCount++;
    }

    private void traverseChildren(View parent, ViewTreeSerializer serializer, JSONObject jsonObj, ViewRole role) {
        // The final flag is true only for the root call, where parent is null.
        serializer.serializeChildren(parent, jsonObj, this, role == ViewRole.ROOT_VIEW);
    }


    private boolean applyViewId(View view, JSONObject jsonObject) {
        String id = viewHierarchy.getViewId(view);

        if (id != null) {
            JsonHelper.putViewId(jsonObject, id);
            viewHierarchy.onViewIdFound();
            return true;
        } else {
            return false;
        }
    }

    private void applyViewList(View view, JSONObject jsonObject) {
        ArrayList<String> matched = viewHierarchy.getMatchedIds(view);

        if (matched != null) {
            JsonHelper.putMatchedIds(jsonObject, matched);
        }
    }

    /**
     * The parameter is the cycle duration; the view count comes from the field.
     */
    private void notifyListeners(long count) {
        if (listeners.size() > 0) {
            for (TrackingListener listener : listeners) {
                listener.onViewsCounted(viewCount, count);
            }
        }
    }

    static class UpdateHandler extends Handler {
        private UpdateHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what value, runs one cycle on the singleton.
            super.handleMessage(msg);
            ViewTreeTracker.getInstance().runCycle();
        }
    }

    public interface TrackingListener {
        public void onViewsCounted(int viewCount, long duration);
    }
}
