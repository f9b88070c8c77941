/*
 * Every WebViewClient callback is forwarded in two steps. First it goes to listener inside a try
 * block, where any Exception is logged under the callback's name and dropped. Then it goes to
 * wrapped, unless wrapped is null. In the boolean and response callbacks the listener can claim
 * the event: true or a non-null response is returned at once and wrapped is not asked.
 * getWrappedWebViewClient hands back the app's own client.
 */
package com.dralatec.traceback.events;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebViewClientWrapper;

/**
 * Shows each page event first to the library's listener client (its errors are logged), then to
 * the client the app had set, or to the default behaviour when it had none.
 */
final class DelegatingWebViewClient extends WebViewClientWrapper {
    private final WebViewClient wrapped;
    /**
     * Called without a null check. Any Exception it throws is logged and does not stop wrapped
     * from running.
     */
    private final WebViewClient listener;

    DelegatingWebViewClient(WebViewClient wrapped, WebViewClient listener) {
        this.wrapped = wrapped;
        this.listener = listener;
    }

    @Override
    public WebViewClient getWrappedWebViewClient() {
        return wrapped;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            listener.onPageStarted(view, url, favicon);
        } catch (Exception e) {
            TraceLogger.logError(getClass().getSimpleName(), "onPageStarted", e, false);
        }
        // wrapped runs outside the try, so its exceptions reach the WebView caller, unlike the
        // listener's.
        if (wrapped != null) {
            wrapped.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            listener.onPageFinished(view, url);
        } catch (Exception e) {
            TraceLogger.logError(getClass().getSimpleName(), "onPageFinished", e, false);
        }
        if (wrapped != null) {
            wrapped.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        try {
            listener.onLoadResource(view, url);
        } catch (Exception e) {
            TraceLogger.logError(getClass().getSimpleName(), "onLoadResource", e, false);
        }
        if (wrapped != null) {
            wrapped.onLoadResource(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // true from the listener means the load is handled, so wrapped is not consulted. For
            // example, listener true and wrapped false still give true.
            if (listener.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        } catch (Exception e) {
            TraceLogger.logError(getClass().getSimpleName(), "shouldOverrideUrlLoading", e, false);
        }
        // With no wrapped client the answer is false, so the WebView loads the URL itself.
        return wrapped != null && wrapped.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            // Same order as the String form: an exception from the listener is treated like false
            // and the decision passes to wrapped.
            if (listener.shouldOverrideUrlLoading(view, request)) {
                return true;
            }
        } catch (Exception e) {
            TraceLogger.logError(getClass().getSimpleName(), "shouldOverrideUrlLoading", e, false);
        }
        return wrapped != null && wrapped.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // null means no substitute response. It stays null if the listener throws.
        WebResourceResponse response = null;
        try {
            response = listener.shouldInterceptRequest(view, url);
        } catch (Exception e) {
            TraceLogger.logError(getClass().getSimpleName(), "shouldInterceptRequest", e, false);
        }
        // wrapped is asked only when the listener returned nothing. A null from both lets the
        // WebView fetch the resource itself.
        if (response == null && wrapped != null) {
            response = wrapped.shouldInterceptRequest(view, url);
        }
        return response;
    }
}
