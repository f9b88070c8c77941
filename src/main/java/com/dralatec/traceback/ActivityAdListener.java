/*
 * An adapter whose every method has an empty body, so a subclass overrides only the events it
 * handles and the rest do nothing.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/** An IActivityAdListener that ignores every event; callers override the ones they watch. */
public class ActivityAdListener implements IActivityAdListener {
    /**
     * The first eight methods come from IAdListener, with the view type fixed to WebView and the
     * window type to Activity.
     */
    @Override
    public void onAdDisplayed(JSONObject params, WebView view, Activity window) {
    }

    @Override
    public void onAdDisplayedExtra(JSONObject params, WebView view, Activity window) {
    }

    @Override
    public void onAdClickedFromJs(JSONObject params, WebView view, Object extra, Activity window) {
    }

    @Override
    public void onAdClicked(JSONObject params, WebView view, Object extra, Activity window) {
    }

    @Override
    public void onAdClosed(JSONObject params, WebView view, Activity window) {
    }

    @Override
    public void onViewAttached(JSONObject params, WebView view, Activity window) {
    }

    @Override
    public void onWebChromeClientEvent(JSONObject params, WebView view, Object extra, Activity window) {
    }

    @Override
    public void onCustomEvent(JSONObject params, WebView view, Activity window) {
    }

    /**
     * The remaining seven come from IActivityAdListener. Each carries the activity and an info
     * string instead of JSON parameters.
     */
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
