/*
 * Callbacks for WebView page events: start, finish with URL, errors with description and failing
 * URL, and resource loads with a flag.
 */
package com.dralatec.traceback.events;

import android.webkit.WebView;

public interface WebViewListener {
    void onPageFinished2(WebView webView, String url);

    void onPageStarted2(WebView webView);

    void onReceivedError(WebView webView, String description, String failingUrl);

    void onResourceLoaded(WebView webView, String url, boolean loaded);
}
