/*
 * Maps each ad-listener callback to exactly one AdConnectorEventHandler.dispatchViewEvent call for
 * ads shown in any View. The window argument is cast to View and the last argument to Activity.
 * The event constant is read from the handler and the name is fixed at construction. Ad and extra
 * objects are forwarded uncast. No listener is called directly, and the only state is the handler
 * and the name.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.IAdListener;

import org.json.JSONObject;

final class ViewAdListenerForwarder implements IAdListener {

    // An instance of handler to dispatch the event.
    private AdConnectorEventHandler handler;

    /**
     * Sent with every event this instance dispatches; it is not checked for null.
     */
    private String eventName;

    ViewAdListenerForwarder(AdConnectorEventHandler handler, String eventName) {
        this.handler = handler;
        this.eventName = eventName;
    }

    /**
     * The second argument is the view and the third is the ad object, which is forwarded uncast;
     * the fourth argument is cast to Activity.
     */
    @Override
    public final void onAdClicked(JSONObject extraParams, Object windowObject, Object adObject,
            Object clickedView) {

        View view = (View) windowObject;
        Activity activity = (Activity) clickedView;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_CLICKED, this.eventName, extraParams,
                        view, adObject, activity);
    }

    /**
     * Uses EVENT_INTG_AD_CLICKED, as onAdClicked does, so a receiver cannot tell a JavaScript-side
     * click from the event constant.
     */
    @Override
    public final void onAdClickedFromJs(JSONObject extraParams, Object windowObject,
            Object adObject, Object clickedView) {

        View view = (View) windowObject;
        Activity activity = (Activity) clickedView;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_CLICKED, this.eventName, extraParams,
                        view, adObject, activity);
    }

    /**
     * Three-parameter callbacks use the five-argument dispatch, with no ad object between the view
     * and the Activity.
     */
    @Override
    public final void onAdClosed(JSONObject extraParams, Object adWindowObject,
                     Object windowObject) {

        View view = (View) adWindowObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_CLOSED, this.eventName, extraParams,
                        view, activity);
    }

    @Override
    public final void onAdDisplayed(JSONObject extraParams, Object adObject, Object windowObject) {

        View view = (View) adObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_DISPLAYED, this.eventName, extraParams,
                        view, activity);
    }

    /**
     * Kept separate from onAdDisplayed by its own EVENT_INTG_AD_DISPLAYED_EXTRA constant.
     */
    @Override
    public final void onAdDisplayedExtra(JSONObject extraParams, Object adObject,
                             Object windowObject) {

        View view = (View) adObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_AD_DISPLAYED_EXTRA, this.eventName, extraParams,
                        view, activity);
    }

    /**
     * Every custom event shares EVENT_CUSTOM, so the name and extraParams are what tell them
     * apart.
     */
    @Override
    public final void onCustomEvent(JSONObject extraParams, Object adWindowObject,
                        Object windowObject) {

        View view = (View) adWindowObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_CUSTOM, this.eventName, extraParams,
                        view, activity);
    }

    /**
     * Dispatched as EVENT_INTG_WEBVIEW_ATTACHED even though the first argument is cast only to
     * View.
     */
    @Override
    public final void onViewAttached(JSONObject extraParams, Object adWindowObject,
                         Object windowObject) {

        View view = (View) adWindowObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_INTG_WEBVIEW_ATTACHED, this.eventName, extraParams,
                        view, activity);
    }

    /**
     * The extra object sits where click events put the ad object, between the view and the
     * Activity.
     */
    @Override
    public final void onWebChromeClientEvent(JSONObject extraParams, Object adWindowObject,
                                      Object extraObject, Object windowObject) {

        View view = (View) adWindowObject;
        Activity activity = (Activity) windowObject;
        this.handler.dispatchViewEvent(
                this.handler.EVENT_WEB_CHROME_CLIENT, this.eventName, extraParams,
                        view, extraObject, activity);
    }
}
