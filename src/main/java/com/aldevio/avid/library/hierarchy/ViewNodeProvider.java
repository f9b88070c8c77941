/*
 * Singleton that hands out one shared instance of each node kind, created on first request and
 * reused afterwards. It exists only when the static initializer finds the SDK enabled; otherwise
 * getInstance returns null.
 */
package com.aldevio.avid.library.hierarchy;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ViewNodeProvider {
    private static ViewNodeProvider instance;
    private ChildViewsNode childViewsNode;
    private AndroidViewNode viewNode;
    private NullViewNode nullViewNode;

    static {
        Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/a/d/b;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.aldevio")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/d/b;-><clinit>()V");
            createInstance();
            stats.stopMeasure("Lcom/aldevio/avid/library/a/d/b;-><clinit>()V");
        }
    }

    static void createInstance() {
        instance = new ViewNodeProvider();
    }

    public static ViewNodeProvider getInstance() {
        return instance;
    }

    /**
     * The same ChildViewsNode is returned on every call after the first.
     */
    public ViewNode getChildViewsNode() {
        if (childViewsNode == null) {
            childViewsNode = new ChildViewsNode();
        }
        return childViewsNode;
    }

    /**
     * ChildViewsNode asks for this node for every tracked root, so all roots share one
     * AndroidViewNode; it keeps no state per view.
     */
    public ViewNode getViewNode() {
        if (viewNode == null) {
            viewNode = new AndroidViewNode();
        }
        return viewNode;
    }

    /**
     * Like the other getters, this builds the node on first use; later calls return that same
     * instance.
     */
    public ViewNode getNullViewNode() {
        if (nullViewNode == null) {
            nullViewNode = new NullViewNode();
        }
        return nullViewNode;
    }
}
