/*
 * The listener is registered on the ad's view, and on every layout change it asks the tracker to
 * gather that ad's web views into a fresh list. While none are found it stays registered and tries
 * again on the next layout. On the first non-empty result it removes itself before attaching, so
 * each listener attaches web views only once.
 */
package com.dralatec.traceback.events;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/** When the ad's view lays out again, attaches the web views it now holds to the tracker. */
final class TrackerLayoutListener<T> implements View.OnLayoutChangeListener {
    private final WebViewAdTracker<T> tracker;
    private final T ad;

    TrackerLayoutListener(WebViewAdTracker<T> tracker, T ad) {
        this.tracker = tracker;
        this.ad = ad;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        List<WebView> webViews = new ArrayList<WebView>();
        tracker.collectWebViews(ad, webViews);
        if (!webViews.isEmpty()) {
            view.removeOnLayoutChangeListener(this);
            tracker.attachWebViews(ad, webViews);
        }
    }
}
