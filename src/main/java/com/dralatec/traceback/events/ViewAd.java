/*
 * Each instance registers with the shared ViewFrameTracker and receives its root-view attach and
 * detach callbacks until release unregisters it. On attach it walks the whole tree under the root
 * and records the views that keeps accepts. It reports each newly recorded view once and starts a
 * WebViewAttacher for it, which reports the view displayed when it holds a web view. On detach it
 * drops the recorded views that belong to that root or have left their window, and reports a close
 * only for views that were reported displayed.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.ViewFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Follows the views of one ad placed in an app's layout (views its filter keeps, or whose class
 * its identification names): each is reported attached when it appears, displayed once it holds
 * a web view, and closed when it goes away. Web view events of those views reach the listener too.
 */
final class ViewAd implements ViewEventListener {
    private String sessionId;
    private JSONObject adJson;
    private ViewFilter filter;
    private IViewAdListener listener;
    /**
     * Views already reported attached. The contains check keeps a view from being reported or
     * hooked twice when a later attach rescans a tree that holds it.
     */
    private final List<View> attached = new ArrayList<View>();
    /**
     * The subset of attached views that have been reported displayed. A close is reported only for
     * these, so a view that never showed a web view goes away silently.
     */
    private final List<View> displayed = new ArrayList<View>();

    ViewAd(String sessionId, JSONObject adJson, ViewFilter filter) {
        this.sessionId = sessionId;
        this.adJson = adJson;
        this.filter = filter;
        // Callbacks start as soon as the object exists, before setListener. Views found in the
        // meantime are recorded but reported to nobody, and they are not reported again later.
        ViewFrameTracker.getInstance().addListener(this);
    }

    /**
     * Swaps the identification and filter in place. Views recorded earlier stay in both lists and
     * are not checked again against the new filter.
     */
    void update(String sessionId, JSONObject adJson, ViewFilter filter) {
        this.sessionId = sessionId;
        this.adJson = adJson;
        this.filter = filter;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    void setListener(IViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unregisters before clearing, so no tracker callback refills the lists after they are
     * emptied.
     */
    void release() {
        ViewFrameTracker.getInstance().removeListener(this);
        attached.clear();
        displayed.clear();
    }

    /** Whether one of the identification's values names the class of this view. */
    static boolean isNamed(JSONObject adJson, View view) {
        // Uses the runtime class's full name and checks every value of the identification,
        // whatever its key. A subclass of a named class does not match: with values
        // {"a":"x.AdView"}, only a view whose class is exactly x.AdView matches.
        String name = view.getClass().getName();
        for (Iterator<String> keys = adJson.keys(); keys.hasNext(); ) {
            if (name.equals(adJson.optString(keys.next()))) {
                return true;
            }
        }
        return false;
    }

    private boolean keeps(View view) {
        // When a filter is set it decides alone, and the identification is consulted only when
        // there is no filter.
        return filter != null ? filter.shouldKeep(view) : isNamed(adJson, view);
    }

    /**
     * Depth-first, parent before children, so found lists views in tree order. A kept group is
     * still descended, so a kept view nested inside another kept view is recorded too.
     */
    private void collect(View view, List<View> found) {
        if (keeps(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    @Override
    public void onViewAttached(View root) {
        // The walk finishes before any listener call, so listener code that changes the tree
        // cannot disturb the scan.
        List<View> found = new ArrayList<View>();
        collect(root, found);
        for (View view : found) {
            if (!attached.contains(view)) {
                attached.add(view);
                if (listener != null) {
                    // activityOf gives null when the view's context does not unwrap to an
                    // Activity, so the listener must accept a null activity.
                    listener.onViewAttached(adJson, view, WindowAd.activityOf(view));
                }
                // A fresh attacher per view is handed to a layout listener on that view and also
                // run once right away, so a view that already holds a web view is reported
                // displayed at once.
                WebViewAttacher attacher = new WebViewAttacher();
                view.addOnLayoutChangeListener(new AttachLayoutListener(attacher));
                attacher.attachWebViews(view);
            }
        }
    }

    @Override
    public void onViewDetached(View root) {
        // An explicit iterator allows removal while scanning. A view counts as gone if its root is
        // the detached root or it is no longer attached to any window, which also catches views
        // that left without their own root's callback.
        for (Iterator<View> it = attached.iterator(); it.hasNext(); ) {
            View view = it.next();
            if (view.getRootView() == root || !view.isAttachedToWindow()) {
                it.remove();
                // remove returns true only for a displayed view, so each close is reported at most
                // once and only after a displayed report. The entry is removed even when no
                // listener is set.
                if (displayed.remove(view) && listener != null) {
                    listener.onAdClosed(adJson, view, WindowAd.activityOf(view));
                }
            }
        }
    }

    /** Reports an ad view as displayed once a web view shows in it. */
    final class WebViewAttacher {
        /**
         * Gathers the WebView instances under the view through ViewFinder with its own flags; a
         * view that is itself a WebView also counts. The displayed check limits repeated runs to
         * one report per view.
         */
        void attachWebViews(View view) {
            List<WebView> webViews = new ArrayList<WebView>();
            ViewFinder.collectViews(view, WebView.class, true, false, null, webViews);
            if ((!webViews.isEmpty() || view instanceof WebView) && !displayed.contains(view)) {
                displayed.add(view);
                if (listener != null) {
                    listener.onAdDisplayed(adJson, view, WindowAd.activityOf(view));
                }
            }
        }
    }

    /**
     * This and the methods below pass web view events on to the listener unchanged, and drop them
     * while no listener is set.
     */
    void onAdDisplayed(JSONObject params, WebView webView, Activity activity) {
        if (listener != null) {
            listener.onAdDisplayed(params, webView, activity);
        }
    }

    void onAdDisplayedExtra(JSONObject params, WebView webView, Activity activity) {
        if (listener != null) {
            listener.onAdDisplayedExtra(params, webView, activity);
        }
    }

    void onAdClickedFromJs(JSONObject params, WebView webView, Object extra, Activity activity) {
        if (listener != null) {
            listener.onAdClickedFromJs(params, webView, extra, activity);
        }
    }

    void onAdClicked(JSONObject params, WebView webView, Object extra, Activity activity) {
        if (listener != null) {
            listener.onAdClicked(params, webView, extra, activity);
        }
    }

    void onAdClosed(JSONObject params, WebView webView, Activity activity) {
        if (listener != null) {
            listener.onAdClosed(params, webView, activity);
        }
    }

    void onViewAttached(JSONObject params, WebView webView, Activity activity) {
        if (listener != null) {
            listener.onViewAttached(params, webView, activity);
        }
    }

    void onWebChromeClientEvent(JSONObject params, WebView webView, Object extra, Activity activity) {
        if (listener != null) {
            listener.onWebChromeClientEvent(params, webView, extra, activity);
        }
    }

    void onCustomEvent(JSONObject params, WebView webView, Activity activity) {
        if (listener != null) {
            listener.onCustomEvent(params, webView, activity);
        }
    }
}
