/*
 * Records the URL of each page start and notifies the listener, and routes resource loads and
 * request interception through CreativeInfoManager. shouldInterceptRequest returns an empty
 * response object when DexBridge reports the SDK disabled. Otherwise it takes the base class's
 * response, times that step with StartTimeStats, and returns whatever
 * CreativeInfoManager.onWebViewResponse gives back for it. The static initializer runs the empty
 * initStatics only under the same enabled check.
 */
package com.nativex.msdk.mvjscommon.windvane;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.nativex.msdk.mvjscommon.base.BaseWebViewClient;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class WindVaneWebViewClient extends BaseWebViewClient {

    private JsListener listener;

    public static boolean enabled = true;

    protected String url = null;

    private int count = 0;

    static {
        Logger.d("NativeX|SafeDK: Execution> Lcom/nativex/msdk/mvjscommon/windvane/k;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.nativex")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.nativex", "Lcom/nativex/msdk/mvjscommon/windvane/k;-><clinit>()V");
            initStatics();
            stats.stopMeasure("Lcom/nativex/msdk/mvjscommon/windvane/k;-><clinit>()V");
        }
    }

    static void initStatics() {
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The url field holds the most recently started page, and it is overwritten before the
        // listener is notified.
        this.url = url;
        if (null != listener) {
            listener.onPageStarted();
        }
    }

    /**
     * This calls the base class directly, so shouldInterceptRequest can get the default response
     * without recursing into its own override.
     */
    public WebResourceResponse defaultShouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        CreativeInfoManager.onResourceLoaded("com.nativex", view, url);
    }


    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.d("NativeX|SafeDK: Execution> Lcom/nativex/msdk/mvjscommon/windvane/k;->shouldInterceptRequest(Landroid/webkit/WebView;Ljava/lang/String;)Landroid/webkit/WebResourceResponse;");
        if (!DexBridge.isSDKEnabled("com.nativex")) {
            // In the disabled case, no base-class or CreativeInfoManager work runs and no timing
            // is recorded.
            return (WebResourceResponse) DexBridge.generateEmptyObject("Landroid/webkit/WebResourceResponse;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.nativex",
                "Lcom/nativex/msdk/mvjscommon/windvane/k;->shouldInterceptRequest(Landroid/webkit/WebView;Ljava/lang/String;)Landroid/webkit/WebResourceResponse;");
        // The measurement brackets only the default lookup, so the CreativeInfoManager step after
        // stopMeasure is not timed.
        final WebResourceResponse response = defaultShouldInterceptRequest(view, url);
        stats.stopMeasure("Lcom/nativex/msdk/mvjscommon/windvane/k;->shouldInterceptRequest(Landroid/webkit/WebView;Ljava/lang/String;)Landroid/webkit/WebResourceResponse;");
        final WebResourceResponse response1 = CreativeInfoManager.onWebViewResponse("com.nativex", url, response);

        return response1;
    }
}
