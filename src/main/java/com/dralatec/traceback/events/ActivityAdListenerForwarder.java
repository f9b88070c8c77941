/*
 * Turns each ad-listener callback into exactly one AdConnectorEventHandler.dispatchViewEvent call,
 * tagged with an event constant read from the handler and with the name fixed at construction. The
 * window argument is cast to WebView and the last argument to Activity before dispatch, while any
 * ad or extra object goes through uncast. No listener is called directly, and the only state is
 * the handler and the name.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import org.json.JSONObject;

final class ActivityAdListenerForwarder implements IAdListener {

    // An instance of handler to dispatch the event.
    private AdConnectorEventHandler handler;

    /**
     * Passed unchanged with every dispatched event, so all events from one instance share it;
     * nothing here checks it for null.
     */
    private String eventName;

    ActivityAdListenerForwarder(AdConnectorEventHandler handler, String eventName) {
        this.handler = handler;
        this.eventName = eventName;
    }

    /**
     * The second argument is the WebView and the third is the ad object, which is forwarded
     * without a cast; a wrong type in the second or fourth position throws ClassCastException
     * before dispatch.
     */
    @Override
    public final void onAdClicked(JSONObject extraParams, Object windowObject, Object adObject,
            Object clickedView) {

        WebView webView = (WebView) windowObject;
        Activity activity = (Activity) clickedView;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_CLICKED, this.eventName, extraParams,
                        webView, adObject, activity);
    }

    /**
     * Dispatches EVENT_INTG_AD_CLICKED, the same constant as onAdClicked, so the two callbacks
     * cannot be told apart from the event constant alone.
     */
    @Override
    public final void onAdClickedFromJs(JSONObject extraParams, Object windowObject,
            Object adObject, Object clickedView) {

        WebView webView = (WebView) windowObject;
        Activity activity = (Activity) clickedView;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_CLICKED, this.eventName, extraParams,
                        webView, adObject, activity);
    }

    /**
     * This and the other three-parameter callbacks use the five-argument dispatch, with no ad
     * object between the WebView and the Activity.
     */
    @Override
    public final void onAdClosed(JSONObject extraParams, Object adWindowObject,
                     Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_CLOSED, this.eventName, extraParams,
                        webView, activity);
    }

    @Override
    public final void onAdDisplayed(JSONObject extraParams, Object adObject, Object windowObject) {

        WebView webView = (WebView) adObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_DISPLAYED, this.eventName, extraParams,
                        webView, activity);
    }

    /**
     * Reported under EVENT_INTG_AD_DISPLAYED_EXTRA, separately from plain onAdDisplayed.
     */
    @Override
    public final void onAdDisplayedExtra(JSONObject extraParams, Object adObject,
                             Object windowObject) {

        WebView webView = (WebView) adObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_DISPLAYED_EXTRA, this.eventName, extraParams,
                        webView, activity);
    }

    /**
     * Every custom event shares EVENT_CUSTOM, so only the event name and extraParams distinguish
     * one from another.
     */
    @Override
    public final void onCustomEvent(JSONObject extraParams, Object adWindowObject,
                        Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_CUSTOM, this.eventName, extraParams,
                        webView, activity);
    }

    /**
     * Reported as EVENT_INTG_WEBVIEW_ATTACHED, with the same argument layout as onAdClosed.
     */
    @Override
    public final void onViewAttached(JSONObject extraParams, Object adWindowObject,
                         Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_WEBVIEW_ATTACHED, this.eventName, extraParams,
                        webView, activity);
    }

    /**
     * The extra object takes the slot the ad object uses in click events, between the WebView and
     * the Activity.
     */
    @Override
    public final void onWebChromeClientEvent(JSONObject extraParams, Object adWindowObject,
                                      Object extraObject, Object windowObject) {

        WebView webView = (WebView) adWindowObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_WEB_CHROME_CLIENT, this.eventName, extraParams,
                        webView, extraObject, activity);
    }
}
