/*
 * Finds the Activity behind a WebView by climbing its parents to the content root and then
 * unwrapping that view's Context chain until an Activity appears; it returns null when the view is
 * null or no Activity is found.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.webkit.WebView;

/**
 * Tracker that resolves the Activity hosting a WebView.
 */
final class ActivityResolver extends AbstractWebViewTracker {

    @Override
    final Object buildExtra(WebView view) {
        Context visitor = null;
        if (view != null) {
            View child = view;
            // The loop climbs until it reaches the view with the android.R.id.content id or the
            // topmost View ancestor, whichever comes first, and its body is empty.
            for (; !(child.getId() == android.R.id.content) && child.getParent() instanceof View; child = (View) child.getParent()) {
                ;
            }

            visitor = child.getContext();

            while (visitor instanceof ContextWrapper) {
                if (visitor instanceof Activity) {
                    return (Activity) visitor;
                }

                visitor = ((ContextWrapper) visitor).getBaseContext();
            }
        }

        return null;
    }
}
