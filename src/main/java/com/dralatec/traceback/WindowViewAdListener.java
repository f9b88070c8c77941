package com.dralatec.traceback;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/** IWindowViewAdListener with typed callbacks that ignore each event; callers override the ones they watch. */
public class WindowViewAdListener implements IWindowViewAdListener {
    @Override
    public final void onAdDisplayed(JSONObject params, Object view, Object window) {
        onAdDisplayed(params, (WebView) view, (View) window);
    }

    public void onAdDisplayed(JSONObject params, WebView view, View window) {
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject params, Object view, Object window) {
        onAdDisplayedExtra(params, (WebView) view, (View) window);
    }

    public void onAdDisplayedExtra(JSONObject params, WebView view, View window) {
    }

    @Override
    public final void onAdClickedFromJs(JSONObject params, Object view, Object extra, Object window) {
        onAdClickedFromJs(params, (WebView) view, extra, (View) window);
    }

    public void onAdClickedFromJs(JSONObject params, WebView view, Object extra, View window) {
    }

    @Override
    public final void onAdClicked(JSONObject params, Object view, Object extra, Object window) {
        onAdClicked(params, (WebView) view, extra, (View) window);
    }

    public void onAdClicked(JSONObject params, WebView view, Object extra, View window) {
    }

    @Override
    public final void onAdClosed(JSONObject params, Object view, Object window) {
        onAdClosed(params, (WebView) view, (View) window);
    }

    public void onAdClosed(JSONObject params, WebView view, View window) {
    }

    @Override
    public final void onViewAttached(JSONObject params, Object view, Object window) {
        onViewAttached(params, (WebView) view, (View) window);
    }

    public void onViewAttached(JSONObject params, WebView view, View window) {
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject params, Object view, Object extra, Object window) {
        onWebChromeClientEvent(params, (WebView) view, extra, (View) window);
    }

    public void onWebChromeClientEvent(JSONObject params, WebView view, Object extra, View window) {
    }

    @Override
    public final void onCustomEvent(JSONObject params, Object view, Object window) {
        onCustomEvent(params, (WebView) view, (View) window);
    }

    public void onCustomEvent(JSONObject params, WebView view, View window) {
    }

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
