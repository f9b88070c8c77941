/*
 * Intercepts JavaScript prompt dialogs from the page and, when the web view's bridge accepts the
 * prompt's default value as a bridge URL, hands the prompt message to that bridge and answers the
 * prompt with an empty string, so no dialog is shown.
 */
package com.nativex.msdk.mvjscommon.windvane;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WindVaneChromeClient extends WebChromeClient {

    WindVaneWebView webView;

    private JsListener listener;

    public WindVaneChromeClient(WindVaneWebView webView) {
        this.webView = webView;
    }

    public final void setListener(JsListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        JsBridge jsBridge = webView.getJsBridge();
        if (jsBridge != null && defaultValue != null) {
            // In WindVaneJsBridge, registerUrl also stores the pattern that onJsMessage matches
            // the message against, so it must run first.
            if (jsBridge.registerUrl(defaultValue)) {
                jsBridge.onJsMessage(message);
                result.confirm("");
                return true;
            }

        }
        // Returning false lets WebView handle the prompt in its normal way.
        return false;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        JsListener current = listener;
    }
}
