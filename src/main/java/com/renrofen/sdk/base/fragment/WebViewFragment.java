/*
 * Shows a web page in a WebView, switching between three visible states: a progress bar, an error
 * view, and the page itself. On first creation onCreateView sets up the WebView and loads the URL,
 * taken from setUrl or else from the fragment arguments; on re-creation it restores the WebView
 * from saved state. The WebViewClient callbacks go to onLoadStarted, onLoadFinished and onError.
 * These share currentUrl, pageLoading and loadError to decide which state to show. The chrome
 * client updates progress and posts the toolbar title. Links with selected schemes are handed to
 * other apps through an intent, and back navigation walks the WebView history and reports to a
 * Listener.
 */
package com.renrofen.sdk.base.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.ToolbarBuilder;
import com.renrofen.sdk.util.device.DeviceHelper;

public class WebViewFragment extends BaseFragment2 {

    public static final String TAG4 = WebViewFragment.class
            .getSimpleName();

    protected WebView webView = null;

    protected View emptyView = null;
    private String url;
    private String pageTitle;
    private ProgressBar progressBar;
    /**
     * When non-null, this replaces the page title shown in the toolbar. pageTitle still keeps the
     * page's own title.
     */
    private String titleOverride = null;
    private boolean showProgress = true;
    /**
     * URL of the load started last. Progress and finish events for any other URL are ignored.
     */
    private String currentUrl;
    private boolean pageLoading = false;
    private boolean loadError = false;
    private Listener listener;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Call setUrl before onCreateView so the page loads on first creation; after that, use
     * loadUrl.
     */
    protected void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(com.renrofen.textme3.R.layout.fragment_webview, container, false);
        // Fills the @Bind toolbar field through the generated ViewBinder.
        ButterKnife.bind(this, view);

        if (view != null) {
            webView = (WebView) view.findViewById(com.renrofen.textme3.R.id.webView);
            emptyView = view.findViewById(com.renrofen.textme3.R.id.emptyView);
            progressBar = (ProgressBar) view.findViewById(com.renrofen.textme3.R.id.progress_bar);

            if (progressBar != null) {
                // 100 matches the 0–100 progress range that WebChromeClient reports.
                progressBar.setMax(100);
            }

            webView.setWebViewClient(createWebViewClient());
            webView.setWebChromeClient(createWebChromeClient());

            // On first creation only: set up the WebView and start the load. On re-creation,
            // restoreState brings back the page and its history instead.
            if (savedInstanceState == null) {
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.requestFocusFromTouch();

                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                // On tablet layouts pinch zoom works without on-screen buttons, and pages open
                // zoomed out to fit the width.
                if (DeviceHelper.isTabletLayout(getContext())) {
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setDisplayZoomControls(false);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);

                }

                // Load the right content
                if (url == null && getArguments() != null) {
                    url = getArguments().getString("com.renrofen.sdk.impl.activity.WebViewActivity.URl");
                }

                // With no URL from either source nothing is loaded and the views stay as inflated.
                if (url != null) {
                    showState(LoadState.LOADING);
                    webView.loadUrl(url);
                }

            } else {
                webView.restoreState(savedInstanceState);
            }
        } else {
            Log.e(TAG4, "View is null");
        }

        return view;
    }

    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.d(TAG4, "onProgressChanged -> " + progress + " for url: " + view.getUrl());
                String actualUrl = view.getUrl();
                // pageLoading is tested before currentUrl is dereferenced, because pageLoading is
                // true only after onLoadStarted has set currentUrl. For example, if a load starts
                // for page A, progress reported for page B is ignored.
                if (showProgress && pageLoading && currentUrl.equalsIgnoreCase(actualUrl)) {
                    Log.d(TAG4, "setProgress -> " + progress);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.d(TAG4, "onReceivedTitle -> " + title);
                pageTitle = title;

                if (titleOverride != null) {
                    title = titleOverride;
                }

                // Posts a toolbar set-up request (light style, back-arrow icon, the chosen title)
                // on the bus from getAdBus, without changing the toolbar directly.
                TextMeUp.getAdBus().post(
                        new ToolbarBuilder()
                                .setToolbar(toolbar)
                                .setTitle(title)
                                .enableLight()
                                .setIconRes(com.renrofen.textme3.R.drawable.ic_arrow_back)
                );
            }

        };
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // The error view is shown from this callback only on API 23 and above, for the main frame.
                if (Build.VERSION.SDK_INT >= 23 && request.isForMainFrame()) {
                    int errorCode = error.getErrorCode();
                    onError(view, errorCode);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself.
                return handleUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                onLoadStarted(url);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                onLoadFinished(url);
            }

        };
    }

    protected void onError(WebView view, int errorCode) {
        // Only a host-lookup failure changes the error message, to the no-connection text; other
        // codes keep the message already in emptyView. loadError stops onLoadFinished from showing
        // the content.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            ((TextView) emptyView.findViewById(com.loopme.R.id.message)).setText(com.renrofen.textme3.R.string.error_internet_no_connection);
        }
        loadError = true;
        showState(LoadState.ERROR_LOADING);
    }

    protected boolean handleUrl(WebView view, String pUrl) {
        if (pUrl != null && (pUrl.startsWith("https://play.google.com/store/apps/details") || pUrl.startsWith("market://") || pUrl.startsWith("textme://") || pUrl.startsWith("mailto://") || pUrl.startsWith("mailto:"))) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
            } catch (ActivityNotFoundException e) {
                Log.e(TAG4, "No activity to handle url: " + pUrl, e);
            }
            return true;
        }

        return false;
    }

    protected void onLoadStarted(String url) {

        // Per-load state is reset here, so an earlier error or title does not carry over to the
        // new page.
        pageTitle = null;
        currentUrl = url;
        pageLoading = true;
        loadError = false;

        if (showProgress) {
            showState(LoadState.LOADING);
        }
    }

    protected void onLoadFinished(String url) {
        pageLoading = false;

        // The title reaches the listener only when canGoBack is true.
        if (canGoBack()) {
            if (listener != null) {
                listener.onTitleReceived(pageTitle);
            }
        }

        // Content is shown only when the finished URL matches the started one (ignoring case) and
        // no error was reported; otherwise the loading or error view stays.
        if (currentUrl.equalsIgnoreCase(url) && !loadError) {
            showState(LoadState.SHOW_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (webView != null) {
            webView.saveState(outState);
        }

        outState.putString("EXTRA_KEY_CURRENT_URL", currentUrl);
        outState.putString("EXTRA_KEY_ORIGINAL_URL", url);

        super.onSaveInstanceState(outState);

    }

    /**
     * Does not change the visible state; onPageStarted does that. If called before the view
     * exists, the stored url is loaded by onCreateView on first creation.
     */
    public void loadUrl(String pUrl) {
        url = pUrl;

        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    private enum LoadState {
        LOADING,
        ERROR_LOADING,
        SHOW_CONTENT,
    }

    /**
     * Each state makes exactly one of the three views visible. The null checks let it run before
     * the views are found. LOADING also resets the progress bar to 0.
     */
    private void showState(LoadState state) {
        switch (state) {
            case LOADING:
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case ERROR_LOADING:
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case SHOW_CONTENT:
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * After stepping back, the listener gets a value worked out from canGoBack on the new history
     * position.
     */
    public void goBack() {
        webView.goBack();

        if (listener != null) {
            listener.onBackStateChanged(!canGoBack());
        }
    }

    /**
     * Back navigation is disabled whenever url contains the domain string checked here, whatever
     * the history; otherwise it follows the WebView history.
     */
    public boolean canGoBack() {
        return (this.url == null || !this.url.contains("sambamobile.com")) && webView.canGoBack();
    }

    @Override
    public boolean navigateBack() {

        if (canGoBack()) {
            goBack();
            return true;
        }

        return false;
    }

    /**
     * Receives the page title after loads and changes in the back state after goBack.
     */
    public interface Listener {
        void onTitleReceived(String pageTitle);

        void onBackStateChanged(boolean canGoBack);
    }
}
