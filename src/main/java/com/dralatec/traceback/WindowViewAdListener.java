/*
 * A concrete no-op implementation with the ad typed as a WebView and its window as a View. The
 * eight shared ad callbacks get JSON params, and the click and web chrome events also carry an
 * extra object. The three web-client callbacks get the Activity, a url or type string and the
 * window view. Every body is empty, so a subclass overrides only what it needs.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/** An IWindowViewAdListener that ignores every event; callers override the ones they watch. */
public class WindowViewAdListener implements IWindowViewAdListener {
    @Override
    public void onAdDisplayed(JSONObject params, WebView view, View window) {
    }

    @Override
    public void onAdDisplayedExtra(JSONObject params, WebView view, View window) {
    }

    @Override
    public void onAdClickedFromJs(JSONObject params, WebView view, Object extra, View window) {
    }

    @Override
    public void onAdClicked(JSONObject params, WebView view, Object extra, View window) {
    }

    @Override
    public void onAdClosed(JSONObject params, WebView view, View window) {
    }

    @Override
    public void onViewAttached(JSONObject params, WebView view, View window) {
    }

    @Override
    public void onWebChromeClientEvent(JSONObject params, WebView view, Object extra, View window) {
    }

    @Override
    public void onCustomEvent(JSONObject params, WebView view, View window) {
    }

    /**
     * The three methods from here on are declared by IWindowViewAdListener itself rather than its
     * IAdListener base.
     */
    @Override
    public void onWebClientShouldOverrideUrl(Activity activity, String url, View view) {
    }

    @Override
    public void onChromeClient(Activity activity, String type, View view) {
    }

    @Override
    public void onChromeClientEvent(String type, Activity activity, View view) {
    }
}
