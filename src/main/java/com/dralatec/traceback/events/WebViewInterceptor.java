/*
 * Installs combined clients on a WebView. Each setter reads the client already on the WebView
 * through WebViewClientFinder and pairs it with the one passed in, using a DelegatingWebViewClient
 * or a WebChromeClientForwarder. It installs that pair on the WebView and records in a flag
 * whether this succeeded. The WebView and installed wrappers are held through WeakReferences, so
 * the interceptor does not keep them alive, and getters return null once they are collected.
 * Static counters shared with decryptString choose between code paths in each method.
 */
package com.dralatec.traceback.events;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.WebChromeClientWrapper;
import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.ref.WeakReference;

public final class WebViewInterceptor {
    /**
     * Passed to CipherUtil.transform and mixed into each decoded char by decryptString.
     */
    private static long cipherKey = -2281120161682930204L;
    private static int counterA;
    private static int counterB = 1;
    /**
     * Null until setWebViewClient first succeeds; a later failed call keeps the old reference but
     * sets clientHooked to false.
     */
    private WeakReference<WebViewClientWrapper> clientWrapperRef;
    private boolean clientHooked;
    /**
     * Same lifecycle as clientWrapperRef, driven by setWebChromeClient.
     */
    private WeakReference<WebChromeClientWrapper> chromeClientRef;
    private boolean chromeClientHooked;
    private WeakReference<WebView> webViewRef;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/br;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/br;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/br;-><clinit>()V");
        }
    }

    /**
     * Nothing is hooked until a setter is called; only a weak reference to the WebView is kept.
     */
    public WebViewInterceptor(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    /**
     * Null once the WebView has been garbage collected.
     */
    public final WebView getWebView() {
        int i = counterB + 33;
        counterA = i % 128;
        WebView webView;
        if (i % 2 == 0) {
            webView = this.webViewRef.get();
        } else {
            webView = this.webViewRef.get();
            Object[] objArr = null;
            int length = objArr.length;
        }
        int i2 = counterA + 31;
        counterB = i2 % 128;
        if (i2 % 2 == 0) {
            ((WebViewInterceptor) null).superHashCode();
        }
        return webView;
    }

    /**
     * Null if setWebViewClient never succeeded or the wrapper has been collected.
     */
    public final WebViewClientWrapper getWebViewClientWrapper() {
        int i = counterB + 89;
        counterA = i % 128;
        if (i % 2 != 0) {
            WeakReference<WebViewClientWrapper> clientRef = this.clientWrapperRef;
            Object[] objArr = null;
            int length = objArr.length;
            if (clientRef == null) {
                return null;
            }
        } else if (this.clientWrapperRef == null) {
            return null;
        }
        WebViewClientWrapper webViewClientWrapper = this.clientWrapperRef.get();
        int i2 = counterB + 55;
        counterA = i2 % 128;
        return webViewClientWrapper;
    }

    /**
     * Succeeds only if the WebView is still reachable and no exception occurs; the return inside
     * try skips the reset below.
     */
    public final void setWebViewClient(WebViewClient webViewClient) {
        int i = counterB + 73;
        counterA = i % 128;
        WebView webView = this.webViewRef.get();
        if (webView != null) {
            try {
                // Read before the WebView's client is replaced, so the wrapper is built around the
                // client installed before this call.
                WebViewClient webViewClient2 = WebViewClientFinder.getWebViewClient(webView);
                DelegatingWebViewClient delegatingWebViewClient = new DelegatingWebViewClient(webViewClient2, webViewClient);
                this.clientWrapperRef = new WeakReference<>(delegatingWebViewClient);
                webView.setWebViewClient(delegatingWebViewClient);
                this.clientHooked = true;
                return;
            } catch (Exception e) {
                // The error is logged and control falls through, leaving clientHooked false.
                TraceLogger.logError(decryptString("").intern(), decryptString("").intern(), e, false);
            }
        }
        // Reached when the WebView was collected or hooking threw.
        this.clientHooked = false;
        int i2 = counterB + 43;
        counterA = i2 % 128;
        if (i2 % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
    }

    /**
     * Chrome-client counterpart of setWebViewClient, recording its outcome in chromeClientHooked.
     */
    public final void setWebChromeClient(WebChromeClient webChromeClient) {
        int i = counterA + 33;
        counterB = i % 128;
        WebView webView;
        if (i % 2 != 0) {
            webView = this.webViewRef.get();
        } else {
            webView = this.webViewRef.get();
            Object[] objArr = null;
            int length = objArr.length;
        }
        if (webView != null) {
            try {
                // Taken before setWebChromeClient replaces it, so the forwarder wraps the previous
                // client.
                WebChromeClient webChromeClient2 = WebViewClientFinder.getWebChromeClient(webView);
                WebChromeClientForwarder webChromeClientForwarder = new WebChromeClientForwarder(webChromeClient2, webChromeClient);
                this.chromeClientRef = new WeakReference<>(webChromeClientForwarder);
                webView.setWebChromeClient(webChromeClientForwarder);
                this.chromeClientHooked = true;
                return;
            } catch (Exception e) {
                TraceLogger.logError(decryptString("").intern(), decryptString("").intern(), e, false);
            }
        }
        this.chromeClientHooked = false;
        int i2 = counterB + 107;
        counterA = i2 % 128;
        if (i2 % 2 == 0) {
            return;
        }
        int i3 = 64 / 0;
    }

    /**
     * False before any setWebViewClient call; otherwise reflects the most recent call's outcome.
     */
    public final boolean isClientHooked() {
        int i = counterB + 99;
        counterA = i % 128;
        boolean hooked = this.clientHooked;
        if (i % 2 != 0) {
            int i2 = 63 / 0;
        }
        return hooked;
    }

    // Decodes an obfuscated string literal; the first four decoded chars are a header and are skipped.
    private static String decryptString(String str) {
        // Runs str through CipherUtil.transform with cipherKey, then remixes each char from index
        // 4 on with one of the first four chars and (i2 - 4) * cipherKey. A null str passes null
        // to transform, and any exception returns an empty string.
        try {
        int i = counterA + 27;
        counterB = i % 128;
        char[] charArray = str != null ? str.toCharArray() : null;
        char[] transform = CipherUtil.transform(cipherKey, charArray);
        int i2 = 4;
        while (i2 < transform.length) {
            int i3 = counterB + 57;
            counterA = i3 % 128;
            if (i3 % 2 != 0) {
                transform[i2] = (char) (int) ((transform[i2] | transform[i2 >> 2]) / ((i2 - 4) * cipherKey));
                i2 += 41;
                continue;
            }
            transform[i2] = (char) (int) (transform[i2] ^ transform[i2 % 4] ^ (i2 - 4) * cipherKey);
            i2++;
        }
        return new String(transform, 4, transform.length - 4);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * No static state to set, since cipherKey is initialised at its declaration.
     */
    static void safedkStaticInit() {}

    /**
     * Object's identity hash, reached through super.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
