package com.dralatec.traceback;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/** IActivityAdListener with typed callbacks that ignore each event; callers override the ones they watch. */
public class ActivityAdListener implements IActivityAdListener {
    @Override
    public final void onAdDisplayed(JSONObject params, Object view, Object window) {
        onAdDisplayed(params, (WebView) view, (Activity) window);
    }

    public void onAdDisplayed(JSONObject params, WebView view, Activity window) {
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject params, Object view, Object window) {
        onAdDisplayedExtra(params, (WebView) view, (Activity) window);
    }

    public void onAdDisplayedExtra(JSONObject params, WebView view, Activity window) {
    }

    @Override
    public final void onAdClickedFromJs(JSONObject params, Object view, Object extra, Object window) {
        onAdClickedFromJs(params, (WebView) view, extra, (Activity) window);
    }

    public void onAdClickedFromJs(JSONObject params, WebView view, Object extra, Activity window) {
    }

    @Override
    public final void onAdClicked(JSONObject params, Object view, Object extra, Object window) {
        onAdClicked(params, (WebView) view, extra, (Activity) window);
    }

    public void onAdClicked(JSONObject params, WebView view, Object extra, Activity window) {
    }

    @Override
    public final void onAdClosed(JSONObject params, Object view, Object window) {
        onAdClosed(params, (WebView) view, (Activity) window);
    }

    public void onAdClosed(JSONObject params, WebView view, Activity window) {
    }

    @Override
    public final void onViewAttached(JSONObject params, Object view, Object window) {
        onViewAttached(params, (WebView) view, (Activity) window);
    }

    public void onViewAttached(JSONObject params, WebView view, Activity window) {
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject params, Object view, Object extra, Object window) {
        onWebChromeClientEvent(params, (WebView) view, extra, (Activity) window);
    }

    public void onWebChromeClientEvent(JSONObject params, WebView view, Object extra, Activity window) {
    }

    @Override
    public final void onCustomEvent(JSONObject params, Object view, Object window) {
        onCustomEvent(params, (WebView) view, (Activity) window);
    }

    public void onCustomEvent(JSONObject params, WebView view, Activity window) {
    }

    @Override
    public void onBeforeClose(Activity activity, String info) {
    }

    @Override
    public void onClose(Activity activity, String info) {
    }

    @Override
    public void onCompleted(Activity activity, String info) {
    }

    @Override
    public void onShown(Activity activity, String info) {
    }

    @Override
    public void onFailedToShow(Activity activity, String info) {
    }

    @Override
    public void onClick(Activity activity, String info) {
    }

    @Override
    public void onJsFinished(Activity activity, String info) {
    }
}
