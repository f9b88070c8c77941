/*
 * It is itself a WebViewClient, and getWrappedWebViewClient returns the client inside it.
 */
package com.dralatec.traceback;

import android.webkit.WebViewClient;

/** A web view client that wraps the one the ad set. */
public abstract class WebViewClientWrapper extends WebViewClient {
    public abstract WebViewClient getWrappedWebViewClient();
}
