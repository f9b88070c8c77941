/*
 * Maps each ad-listener callback to exactly one AdConnectorEventHandler.dispatchViewEvent call.
 * The window argument is cast to WebView, and the last argument is cast to View rather than
 * Activity. The event constant comes from the handler and the name is fixed at construction. Ad
 * and extra objects are forwarded uncast. No listener is called directly, and the only state is
 * the handler and the name.
 */
package com.dralatec.traceback.events;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import org.json.JSONObject;

final class WindowAdListenerForwarder implements IAdListener {

    // An instance of handler to dispatch the event.
    private AdConnectorEventHandler handler;

    /**
     * Sent with every event this instance dispatches; it is not checked for null.
     */
    private String eventName;

    WindowAdListenerForwarder(AdConnectorEventHandler handler, String eventName) {
        this.handler = handler;
        this.eventName = eventName;
    }

    /**
     * The second argument is the WebView, the third the ad object, which is forwarded uncast, and
     * the fourth the clicked View.
     */
    @Override
    public final void onAdClicked(JSONObject extraParams, Object windowObject, Object adObject,
            Object clickedView) {

        WebView webView = (WebView) windowObject;
        View view = (View) clickedView;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_CLICKED, this.eventName, extraParams,
                        webView, adObject, view);
    }

    /**
     * Dispatches EVENT_INTG_AD_CLICKED, the same constant as onAdClicked, so the two cannot be
     * told apart from the event constant.
     */
    @Override
    public final void onAdClickedFromJs(JSONObject extraParams, Object windowObject,
            Object adObject, Object clickedView) {

        WebView webView = (WebView) windowObject;
        View view = (View) clickedView;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_CLICKED, this.eventName, extraParams,
                        webView, adObject, view);
    }

    /**
     * Three-parameter callbacks use the five-argument dispatch, passing the WebView and then the
     * View from the third argument.
     */
    @Override
    public final void onAdClosed(JSONObject extraParams, Object adWindowObject,
                     Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        View view = (View) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_CLOSED, this.eventName, extraParams,
                        webView, view);
    }

    @Override
    public final void onAdDisplayed(JSONObject extraParams, Object adObject, Object windowObject) {

        WebView webView = (WebView) adObject;
        View view = (View) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_DISPLAYED, this.eventName, extraParams,
                        webView, view);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject extraParams, Object adObject,
                             Object windowObject) {

        WebView webView = (WebView) adObject;
        View view = (View) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_DISPLAYED_EXTRA, this.eventName, extraParams,
                        webView, view);
    }

    /**
     * All custom events share EVENT_CUSTOM; only the name and extraParams distinguish them.
     */
    @Override
    public final void onCustomEvent(JSONObject extraParams, Object adWindowObject,
                        Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        View view = (View) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_CUSTOM, this.eventName, extraParams,
                        webView, view);
    }

    @Override
    public final void onViewAttached(JSONObject extraParams, Object adWindowObject,
                         Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        View view = (View) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_WEBVIEW_ATTACHED, this.eventName, extraParams,
                        webView, view);
    }

    /**
     * The extra object sits between the WebView and the View, where click events place the ad
     * object.
     */
    @Override
    public final void onWebChromeClientEvent(JSONObject extraParams, Object adWindowObject,
                                      Object extraObject, Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        View view = (View) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_WEB_CHROME_CLIENT, this.eventName, extraParams,
                        webView, extraObject, view);
    }
}
