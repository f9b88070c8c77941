package com.dralatec.traceback;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/** IViewAdListener with typed callbacks that ignore each event; callers override the ones they watch. */
public class ViewAdListener implements IViewAdListener {
    @Override
    public final void onAdDisplayed(JSONObject params, Object view, Object window) {
        onAdDisplayed(params, (View) view, (Activity) window);
    }

    public void onAdDisplayed(JSONObject params, View view, Activity window) {
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject params, Object view, Object window) {
        onAdDisplayedExtra(params, (View) view, (Activity) window);
    }

    public void onAdDisplayedExtra(JSONObject params, View view, Activity window) {
    }

    @Override
    public final void onAdClickedFromJs(JSONObject params, Object view, Object extra, Object window) {
        onAdClickedFromJs(params, (View) view, extra, (Activity) window);
    }

    public void onAdClickedFromJs(JSONObject params, View view, Object extra, Activity window) {
    }

    @Override
    public final void onAdClicked(JSONObject params, Object view, Object extra, Object window) {
        onAdClicked(params, (View) view, extra, (Activity) window);
    }

    public void onAdClicked(JSONObject params, View view, Object extra, Activity window) {
    }

    @Override
    public final void onAdClosed(JSONObject params, Object view, Object window) {
        onAdClosed(params, (View) view, (Activity) window);
    }

    public void onAdClosed(JSONObject params, View view, Activity window) {
    }

    @Override
    public final void onViewAttached(JSONObject params, Object view, Object window) {
        onViewAttached(params, (View) view, (Activity) window);
    }

    public void onViewAttached(JSONObject params, View view, Activity window) {
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject params, Object view, Object extra, Object window) {
        onWebChromeClientEvent(params, (View) view, extra, (Activity) window);
    }

    public void onWebChromeClientEvent(JSONObject params, View view, Object extra, Activity window) {
    }

    @Override
    public final void onCustomEvent(JSONObject params, Object view, Object window) {
        onCustomEvent(params, (View) view, (Activity) window);
    }

    public void onCustomEvent(JSONObject params, View view, Activity window) {
    }
}
