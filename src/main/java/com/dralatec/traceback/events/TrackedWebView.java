/*
 * Attaches one tracker to each WebView and turns its page, navigation and JavaScript-prompt
 * callbacks into WebViewListener events. getInstance looks the WebView up in a static WeakHashMap
 * and otherwise builds a tracker. A new tracker wraps the view in a WebViewInterceptor and
 * installs its own WebViewClient and WebChromeClient. Those clients keep per-page flags and call
 * the tracker's own WebViewListener methods, and each of those forwards the event to a snapshot of
 * the registered listeners. The instance map exists only after initStatics has run on the
 * SDK-enabled path of the static initializer.
 */
package com.dralatec.traceback.events;

import android.graphics.Bitmap;
import android.support.annotation.RequiresApi;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaNetworkBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.WebViewClientWrapper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class TrackedWebView implements WebViewListener {
    /**
     * Keyed by the WebView and filled only by getInstance, so a view keeps the prefix and
     * intercept setting from its first call.
     */
    private static Map<WebView, TrackedWebView> instances;
    private Set<WebViewListener> listeners;
    /**
     * When this is true and the app has no custom client behind the wrapper, navigations without
     * the prefix are passed to WebViewClientFinder.startIntentUrl.
     */
    private boolean interceptEnabled;
    /**
     * URLs that start with this prefix are treated as messages to the tracker, not as navigations.
     */
    private String urlPrefix;
    private WebViewInterceptor webViewHolder;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bp;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bp;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bp;-><clinit>()V");
        }
    }

    {
        this.listeners = new HashSet<>();
    }

    private TrackedWebView(WebView webView, String urlPrefix, boolean interceptEnabled) {
        this.urlPrefix = urlPrefix;
        this.webViewHolder = new WebViewInterceptor(webView);
        this.interceptEnabled = interceptEnabled;
        // The client is installed through the interceptor so that it sees every navigation of the
        // view. The flags below belong to this one client for each tracker.
        this.webViewHolder.setWebViewClient(new WebViewClient() {
            private boolean pageFinished = false;
            private boolean pageLoading = false;
            // onPageStarted sets pageStarted, and a finished page or a reported navigation clears
            // it. pageFinished is set in both of those cases. originalUrl holds the first original
            // URL seen and is used to spot navigation away from it.
            private boolean pageStarted = false;
            private String originalUrl = null;

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                CreativeInfoManager.onResourceLoaded("com.dralatec", view, url);
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStarted2(view);
                this.pageStarted = true;
            }

            // Called from onPageFinished inside the timing window. It reports through
            // onPageStarted2, just as onPageStarted does, then records the original URL if none is
            // stored yet.
            public void handlePageFinished(WebView view, String url) {
                onPageStarted2(view);
                this.pageLoading = false;
                this.pageStarted = false;
                this.pageFinished = true;
                if (this.originalUrl == null) {
                    this.originalUrl = view.getOriginalUrl();
                }
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bp$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
                SoomlaNetworkBridge.webViewOnPageFinished(view, url);
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec",
                        "Lcom/dralatec/traceback/i/bp$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
                handlePageFinished(view, url);
                instance.stopMeasure("Lcom/dralatec/traceback/i/bp$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView intercept, String url) {
                boolean isOurUrl = false;
                if (url.startsWith(TrackedWebView.this.urlPrefix)) {
                    isOurUrl = true;
                    this.originalUrl = intercept.getOriginalUrl();
                    TrackedWebView.this.onReceivedError(intercept, TrackedWebView.this.urlPrefix, url.substring(TrackedWebView.this.urlPrefix.length()));
                }
                if (isOurUrl) {
                    return true;
                }
                if (this.originalUrl == null) {
                    this.originalUrl = intercept.getOriginalUrl();
                }
                // The flag is true when a page has finished and another has since started. It is
                // also true when the stored and current original URLs are both non-null and
                // differ; stored a and current b gives true. A null on either side counts only
                // through the first condition.
                TrackedWebView.this.onResourceLoaded(intercept, url, (this.pageStarted && this.pageFinished) || ! (this.originalUrl == null || intercept.getOriginalUrl() == null || intercept.getOriginalUrl().equals(this.originalUrl)));
                // After reporting, the flags read as finished and not started until the next
                // onPageStarted.
                this.pageFinished = true;
                this.pageStarted = false;
                WebViewClientWrapper wrapper = TrackedWebView.this.webViewHolder.getWebViewClientWrapper();
                // With no custom client of the app behind the wrapper, the URL is handled here.
                if ((wrapper.getWrappedWebViewClient() == null || wrapper.getWrappedWebViewClient().getClass().equals(WebViewClient.class)) && TrackedWebView.this.interceptEnabled) {
                    return WebViewClientFinder.startIntentUrl(intercept, url);
                }
                // Returning false lets the WebView load the URL itself.
                return false;
            }

            @Override
            @RequiresApi(api = 24)
            public final boolean shouldOverrideUrlLoading(WebView intercept, WebResourceRequest request) {
                // API 24+ overload. It delegates to the string version so both paths share the
                // same flags and reporting.
                return shouldOverrideUrlLoading(intercept, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The default response passes through CreativeInfoManager, and its return value is
                // what the WebView receives.
                return CreativeInfoManager.onWebViewResponse("com.dralatec", url, super.shouldInterceptRequest(view, url));
            }
        });
        this.webViewHolder.setWebChromeClient(new WebChromeClient() {
            // promptSeen limits onProgressChanged to reporting the first time progress reaches 100
            // for this client, not once per page.
            private boolean promptSeen = false;

            @Override
            public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prompt message goes in the url argument of onPageFinished2. Returning false
                // leaves the prompt to the WebView's default handling.
                TrackedWebView.this.onPageFinished2(view, message);
                return false;
            }

            @Override
            public final void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100 && !this.promptSeen) {
                    this.promptSeen = true;
                    TrackedWebView.this.onPageStarted2(view);
                }
            }
        });
    }

    /**
     * A later call for the same WebView returns the existing tracker unchanged and ignores the new
     * urlPrefix and interceptEnabled. Only the first call for a view constructs a tracker and
     * installs its clients.
     */
    public static TrackedWebView getInstance(WebView webView, String urlPrefix, boolean interceptEnabled) {
        TrackedWebView result = instances.get(webView);
        if (result == null) {
            result = new TrackedWebView(webView, urlPrefix, interceptEnabled);
            instances.put(webView, result);
        }
        return result;
    }

    /**
     * Listeners are kept in a HashSet, so adding the same listener twice registers it once, and
     * one remove drops it.
     */
    public final void addListener(WebViewListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(WebViewListener listener) {
        this.listeners.remove(listener);
    }

    public final boolean isPageLoaded() {
        return this.webViewHolder.isClientHooked();
    }

    public final WebView getWebView() {
        return this.webViewHolder.getWebView();
    }

    public final WebViewClientWrapper getWebViewClient() {
        return this.webViewHolder.getWebViewClientWrapper();
    }

    @Override
    public final void onPageStarted2(WebView view) {
        // Iterating over a copy lets a listener add or remove listeners inside the callback
        // without a ConcurrentModificationException. The null check skips a null entry, which the
        // set allows.
        for (WebViewListener listener : new HashSet<>(this.listeners)) {
            if (listener != null) {
                listener.onPageStarted2(view);
            }
        }
    }

    @Override
    public final void onPageFinished2(WebView view, String url) {
        for (WebViewListener listener : new HashSet<>(this.listeners)) {
            if (listener != null) {
                listener.onPageFinished2(view, url);
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, String errorCode, String description) {
        for (WebViewListener listener : new HashSet<>(this.listeners)) {
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description);
            }
        }
    }

    @Override
    public final void onResourceLoaded(WebView view, String url, boolean documentResource) {
        for (WebViewListener listener : new HashSet<>(this.listeners)) {
            if (listener != null) {
                listener.onResourceLoaded(view, url, documentResource);
            }
        }
    }

    /**
     * If this is never called, instances stays null and getInstance throws NullPointerException.
     */
    static void initStatics() {
        instances = new WeakHashMap<>();
    }
}
