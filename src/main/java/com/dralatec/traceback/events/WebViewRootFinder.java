package com.dralatec.traceback.events;

import android.view.View;
import android.webkit.WebView;

/**
 * Class implementation to find the root view of a web view.
 */
final class WebViewRootFinder extends AbstractWebViewTracker {
    @Override
    final Object buildExtra(WebView webView) {
        View rootView = webView;
        while (rootView.getParent() instanceof View) {
            rootView = (View) rootView.getParent();
        }
        return rootView;
    }

}
