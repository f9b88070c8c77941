/*
 * Registers with the shared ViewFrameTracker on construction. For each attached root that the
 * identification names, either directly or through the first child of its content view, it reports
 * every web view beneath the root as displayed, once each. When a root detaches, it reports closed
 * each recorded web view that belonged to that root or has left its window, passing the detaching
 * root. activityOf is the helper ViewAd also uses to find the activity behind a view.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dralatec.traceback.IWindowViewAdListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Follows the windows of one ad shown outside an activity's layout (a dialog or popup whose root
 * or content class its identification names): the web views of such a window are reported
 * displayed when the window appears and closed when it goes away.
 */
final class WindowAd implements ViewEventListener {
    private String sessionId;
    private JSONObject adJson;
    private IWindowViewAdListener listener;
    /**
     * Web views already reported displayed. Membership stops duplicate displayed reports and
     * decides which closes are sent.
     */
    private final List<WebView> shown = new ArrayList<WebView>();

    WindowAd(String sessionId, JSONObject adJson) {
        this.sessionId = sessionId;
        this.adJson = adJson;
        ViewFrameTracker.getInstance().addListener(this);
    }

    void update(String sessionId, JSONObject adJson) {
        this.sessionId = sessionId;
        this.adJson = adJson;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    void setListener(IWindowViewAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAttached(View root) {
        // With no listener nothing is recorded, so web views shown during that time are never
        // reported closed either.
        if (listener == null || !(ViewAd.isNamed(adJson, root) || isContentNamed(root))) {
            return;
        }
        List<WebView> webViews = new ArrayList<WebView>();
        ViewFinder.collectViews(root, WebView.class, false, false, null, webViews);
        for (WebView webView : webViews) {
            if (!shown.contains(webView)) {
                shown.add(webView);
                listener.onAdDisplayed(adJson, webView, root);
            }
        }
    }

    @Override
    public void onViewDetached(View root) {
        for (Iterator<WebView> it = shown.iterator(); it.hasNext(); ) {
            WebView webView = it.next();
            // A web view is dropped and reported closed if its root is the detached one or it is
            // no longer attached to any window.
            if (webView.getRootView() == root || !webView.isAttachedToWindow()) {
                it.remove();
                if (listener != null) {
                    listener.onAdClosed(adJson, webView, root);
                }
            }
        }
    }

    private boolean isContentNamed(View root) {
        View content = root.findViewById(android.R.id.content);
        // Only the first child of the content container is checked. A missing content view, one
        // that is not a group, or an empty one means no match.
        if (!(content instanceof ViewGroup) || ((ViewGroup) content).getChildCount() == 0) {
            return false;
        }
        return ViewAd.isNamed(adJson, ((ViewGroup) content).getChildAt(0));
    }

    static Activity activityOf(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until an Activity turns up, and stops at the first context
        // that is not a wrapper. It returns null when no Activity was found, for example for a
        // view built with the application context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
