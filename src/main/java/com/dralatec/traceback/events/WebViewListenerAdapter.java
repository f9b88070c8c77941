/*
 * Each callback forwards to the ViewAd method of the same name on the target given at
 * construction. Params and extra pass through untouched. A view or context of the wrong type fails
 * with a ClassCastException, while null passes through the casts.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IWebViewAdListener;

import org.json.JSONObject;

/**
 * Package-level adapter that translates untyped {@code Object} arguments
 * into properly-typed {@link WebView}/{@link Activity}
 * parameters before delegating to the {@link ViewAd} listener implementation.
 */
final class WebViewListenerAdapter implements IWebViewAdListener {
    /**
     * Fixed at construction, so every callback reaches this one ViewAd.
     */
    private ViewAd target;

    WebViewListenerAdapter(ViewAd target) {
        this.target = target;
    }

    @Override
    public final void onAdDisplayed(JSONObject params, Object object, Object context) {
        // Casting null gives null, so a missing view or context reaches ViewAd as null instead of
        // failing here.
        target.onAdDisplayed(params, (WebView) object, (Activity) context);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject params, Object object, Object context) {
        target.onAdDisplayedExtra(params, (WebView) object, (Activity) context);
    }

    @Override
    public final void onAdClickedFromJs(JSONObject params, Object object, Object extra, Object context) {
        target.onAdClickedFromJs(params, (WebView) object, extra, (Activity) context);
    }

    @Override
    public final void onAdClicked(JSONObject params, Object object, Object extra, Object context) {
        target.onAdClicked(params, (WebView) object, extra, (Activity) context);
    }

    @Override
    public final void onAdClosed(JSONObject params, Object object, Object context) {
        target.onAdClosed(params, (WebView) object, (Activity) context);
    }

    @Override
    public final void onViewAttached(JSONObject params, Object object, Object context) {
        target.onViewAttached(params, (WebView) object, (Activity) context);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject params, Object object, Object extra, Object context) {
        target.onWebChromeClientEvent(params, (WebView) object, extra, (Activity) context);
    }

    @Override
    public final void onCustomEvent(JSONObject params, Object object, Object context) {
        target.onCustomEvent(params, (WebView) object, (Activity) context);
    }
}
