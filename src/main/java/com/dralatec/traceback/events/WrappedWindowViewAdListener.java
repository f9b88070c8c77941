/*
 * Each ad event from an IAdListener source is delivered twice. The first IWindowViewAdListener is
 * called at once on the caller's thread. A matching SafeRunnable with the same arguments is then
 * handed to the connector for the second listener. Each method first casts its untyped arguments
 * to WebView and View, so both listeners get the same typed values. The first listener is called
 * before the runnable is handed over, so an exception it throws prevents the second delivery.
 */
package com.dralatec.traceback.events;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.IWindowViewAdListener;

import org.json.JSONObject;

/**
 Wrapped Listener for IWindowViewAdListener events.
 Each event is passed to the first listener right away and is then
 handed to the second listener on the connector thread.
 **/
final class WrappedWindowViewAdListener implements IAdListener {

    // receives each event directly on the calling thread
    private IWindowViewAdListener firstListener;

    // receives each event on the connector thread
    private IWindowViewAdListener secondListener;

    // runs the forwarded events on its connector thread
    private AdConnectorEventHandler connector;

    /**
     * All three collaborators are stored as given, with no null checks, so a null one fails only
     * when an event arrives.
     */
    WrappedWindowViewAdListener(AdConnectorEventHandler connector,
                                IWindowViewAdListener firstListener, IWindowViewAdListener secondListener) {
        this.connector = connector;
        this.firstListener = firstListener;
        this.secondListener = secondListener;
    }

    /* implemented IWindowViewAdListener calls. */

    @Override
    public final void onAdClicked(JSONObject json,
                                  Object vo1, Object vo2, Object vo3) {
        // The casts run before either listener is called, so an argument of the wrong type throws
        // ClassCastException and neither listener sees the event. A null argument passes the cast
        // unchanged.
        WebView webView = (WebView) vo1;
        // In the four-argument events the window view is the last argument, and the second
        // argument stays an untyped Object that both listeners receive as is.
        View windowView = (View) vo3;
        firstListener.onAdClicked(json, webView, vo2, windowView);
        // The inner-class creation syntax binds the task object to this connector. The task is
        // then passed into the runnable together with the same cast values the first listener
        // received.
        AdConnectorEventHandler.AdClickedTask task = connector.new AdClickedTask();
        connector.runOnConnectorThread(new AdClickedTask$1(task, secondListener, json, webView, vo2, windowView));
    }

    @Override
    public final void onAdClickedFromJs(JSONObject json,
                                        Object vo1, Object vo2, Object vo3) {
        WebView webView = (WebView) vo1;
        View windowView = (View) vo3;
        firstListener.onAdClickedFromJs(json, webView, vo2, windowView);
        AdConnectorEventHandler.AdClickedFromJsTask task = connector.new AdClickedFromJsTask();
        connector.runOnConnectorThread(new AdClickedFromJsTask$1(task, secondListener, json, webView, vo2, windowView));
    }

    @Override
    public final void onAdClosed(JSONObject json,
                                 Object vo1, Object vo2) {
        // In the three-argument events the window view is the second argument rather than the
        // third, so the casts differ from those in the four-argument methods.
        WebView webView = (WebView) vo1;
        View windowView = (View) vo2;
        firstListener.onAdClosed(json, webView, windowView);
        AdConnectorEventHandler.AdClosedTask task = connector.new AdClosedTask();
        connector.runOnConnectorThread(new AdClosedTask$1(task, secondListener, json, webView, windowView));
    }

    @Override
    public final void onAdDisplayed(JSONObject json,
                                    Object vo1, Object vo2) {
        WebView webView = (WebView) vo1;
        View windowView = (View) vo2;
        firstListener.onAdDisplayed(json, webView, windowView);
        AdConnectorEventHandler.AdDisplayedTask task = connector.new AdDisplayedTask();
        connector.runOnConnectorThread(new AdDisplayedTask$1(task, secondListener, json, webView, windowView));
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject json,
                                         Object vo1, Object vo2) {
        WebView webView = (WebView) vo1;
        View windowView = (View) vo2;
        firstListener.onAdDisplayedExtra(json, webView, windowView);
        AdConnectorEventHandler.AdDisplayedExtraTask task = connector.new AdDisplayedExtraTask();
        connector.runOnConnectorThread(new AdDisplayedExtraTask$1(task, secondListener, json, webView, windowView));
    }

    @Override
    public final void onCustomEvent(JSONObject json,
                                    Object vo1, Object vo2) {
        WebView webView = (WebView) vo1;
        View windowView = (View) vo2;
        firstListener.onCustomEvent(json, webView, windowView);
        AdConnectorEventHandler.CustomEventTask task = connector.new CustomEventTask();
        connector.runOnConnectorThread(new CustomEventTask$1(task, secondListener, json, webView, windowView));
    }

    @Override
    public final void onViewAttached(JSONObject json,
                                     Object vo1, Object vo2) {
        WebView webView = (WebView) vo1;
        View windowView = (View) vo2;
        firstListener.onViewAttached(json, webView, windowView);
        AdConnectorEventHandler.ViewAttachedTask task = connector.new ViewAttachedTask();
        connector.runOnConnectorThread(new ViewAttachedTask$1(task, secondListener, json, webView, windowView));
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject json,
                                             Object vo1, Object vo2, Object vo3) {
        WebView webView = (WebView) vo1;
        View windowView = (View) vo3;
        // The middle argument is not cast and reaches both listeners exactly as it was received.
        firstListener.onWebChromeClientEvent(json, webView, vo2, windowView);
        AdConnectorEventHandler.WebChromeClientEventTask task = connector.new WebChromeClientEventTask();
        connector.runOnConnectorThread(new WebChromeClientEventTask$1(task, secondListener, json, webView, vo2, windowView));
    }
}
