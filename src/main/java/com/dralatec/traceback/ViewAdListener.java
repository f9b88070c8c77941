/*
 * Because it is a concrete class with empty bodies, it can be used as an anonymous subclass that
 * overrides a single method. The type arguments fix the ad to a View and its window to an
 * Activity. Every callback gets the ad's JSON params, and the two click callbacks and the web
 * chrome event also carry an extra object.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

/** An IViewAdListener that ignores every event; callers override the ones they watch. */
public class ViewAdListener implements IViewAdListener {
    @Override
    public void onAdDisplayed(JSONObject params, View view, Activity window) {
    }

    @Override
    public void onAdDisplayedExtra(JSONObject params, View view, Activity window) {
    }

    @Override
    public void onAdClickedFromJs(JSONObject params, View view, Object extra, Activity window) {
    }

    @Override
    public void onAdClicked(JSONObject params, View view, Object extra, Activity window) {
    }

    @Override
    public void onAdClosed(JSONObject params, View view, Activity window) {
    }

    @Override
    public void onViewAttached(JSONObject params, View view, Activity window) {
    }

    @Override
    public void onWebChromeClientEvent(JSONObject params, View view, Object extra, Activity window) {
    }

    @Override
    public void onCustomEvent(JSONObject params, View view, Activity window) {
    }
}
