/*
 * Fans each ad-listener callback out to two IActivityAdListener targets. For every callback, the
 * window argument is cast to WebView and the last argument to Activity. The first listener is then
 * called directly on the calling thread. After that, a fresh inner task of the shared
 * AdConnectorEventHandler is created, and a companion object carrying the second listener and the
 * same arguments is handed to that task handler's runOnConnectorThread. The first listener
 * therefore sees each event before the second is scheduled, and a failed cast or an exception from
 * the first listener means the second is never scheduled.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.IActivityAdListener;

import org.json.JSONObject;

final class ActivityAdListenerChain implements IAdListener {

    /**
     * Used only to create inner task instances with handler.new; each callback creates a new task,
     * so no task is shared between events.
     */
    private AdConnectorEventHandler handler;
    /**
     * Called synchronously in every callback before anything is scheduled; if this is null, every
     * callback throws before the second listener is reached.
     */
    private IActivityAdListener first;
    /**
     * Never called here; it is only passed into the companion objects given to
     * runOnConnectorThread.
     */
    private IActivityAdListener second;

    ActivityAdListenerChain(AdConnectorEventHandler handler, IActivityAdListener first,
            IActivityAdListener second) {

        this.handler = handler;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onAdClicked(JSONObject extraParams, Object adWindowObject,
                  Object windowObject, Object clickedView) {

        // A ClassCastException here is thrown before either listener runs; a null argument passes
        // the casts and is forwarded as null.
        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) clickedView;
        // The fourth argument, cast to Activity, is passed last, after the window object, which
        // goes through uncast.
        first.onAdClicked(extraParams, webView, windowObject, activity);
        // The task is bound to this handler as its enclosing instance, and it is the task's
        // handler field that supplies runOnConnectorThread.
        AdConnectorEventHandler.AdClickedTask task = handler.new AdClickedTask();
        task.handler.runOnConnectorThread(
                new AdClickedTask$1(task, second, extraParams, webView, windowObject, activity));
    }

    /**
     * Follows the same order as onAdClicked, but goes through the first listener's
     * onAdClickedFromJs and an AdClickedFromJsTask.
     */
    @Override
    public final void onAdClickedFromJs(JSONObject extraParams, Object adObject,
            Object windowObject, Object clickedView) {

        WebView webView = (WebView) adObject;
        Activity activity = (Activity) clickedView;
        first.onAdClickedFromJs(extraParams, webView, windowObject, activity);
        AdConnectorEventHandler.AdClickedFromJsTask task =
                handler.new AdClickedFromJsTask();
        task.handler.runOnConnectorThread(new AdClickedFromJsTask$1(
                task, second, extraParams, webView, windowObject, activity));
    }

    @Override
    public final void onAdClosed(JSONObject extraParams, Object adWindowObject,
                     Object windowObject) {

    // Three-argument callbacks carry no extra object, so only the WebView and the Activity taken
    // from the third argument reach the listeners.
    WebView webView = (WebView) adWindowObject;
    Activity activity = (Activity) windowObject;
    first.onAdClosed(extraParams, webView, activity);
    // Each event type has its own task class, so adding a callback to the interface means adding a
    // matching task and companion object.
    AdConnectorEventHandler.AdClosedTask task = handler.new AdClosedTask();
    task.handler.runOnConnectorThread(
            new AdClosedTask$1(task, second, extraParams, webView, activity));
    }

    @Override
    public final void onAdDisplayed(JSONObject extraParams, Object adWindowObject, Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) windowObject;
        first.onAdDisplayed(extraParams, webView, activity);
        AdConnectorEventHandler.AdDisplayedTask task = handler.new AdDisplayedTask();
        task.handler.runOnConnectorThread(
                new AdDisplayedTask$1(task, second, extraParams, webView, activity));
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject extraParams, Object adWindowObject,
                             Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) windowObject;
        first.onAdDisplayedExtra(extraParams, webView, activity);
        AdConnectorEventHandler.AdDisplayedExtraTask task =
                handler.new AdDisplayedExtraTask();
        task.handler.runOnConnectorThread(
                new AdDisplayedExtraTask$1(task, second, extraParams, webView, activity));
    }

    @Override
    public final void onCustomEvent(JSONObject extraParams, Object adWindowObject,
                        Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) windowObject;
        first.onCustomEvent(extraParams, webView, activity);
        AdConnectorEventHandler.CustomEventTask task = handler.new CustomEventTask();
        task.handler.runOnConnectorThread(
                new CustomEventTask$1(task, second, extraParams, webView, activity));
    }

    @Override
    public final void onViewAttached(JSONObject extraParams, Object adWindowObject,
                         Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) windowObject;
        first.onViewAttached(extraParams, webView, activity);
        AdConnectorEventHandler.ViewAttachedTask task = handler.new ViewAttachedTask();
        task.handler.runOnConnectorThread(
                new ViewAttachedTask$1(task, second, extraParams, webView, activity));
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject extraParams, Object adWindowObject,
                                      Object extraObject, Object windowObject) {

        // The extra object is forwarded uncast to both listeners, between the WebView and the
        // Activity.
        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) windowObject;
        first.onWebChromeClientEvent(extraParams, webView, extraObject, activity);
        AdConnectorEventHandler.WebChromeClientEventTask task =
                handler.new WebChromeClientEventTask();
        task.handler.runOnConnectorThread(new WebChromeClientEventTask$1(
                task, second, extraParams, webView, extraObject, activity));
    }
}
