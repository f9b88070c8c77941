/*
 * K is the ad's view type and T its window type. Every event carries JSON params, and the two
 * click events and the chrome event also carry an extra Object.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

/** Ad events of an ad shown in a view K inside a window T. */
public interface IAdListener<K, T> {
    void onAdDisplayed(JSONObject params, K view, T window);

    void onAdDisplayedExtra(JSONObject params, K view, T window);

    void onAdClickedFromJs(JSONObject params, K view, Object extra, T window);

    void onAdClicked(JSONObject params, K view, Object extra, T window);

    void onAdClosed(JSONObject params, K view, T window);

    void onViewAttached(JSONObject params, K view, T window);

    void onWebChromeClientEvent(JSONObject params, K view, Object extra, T window);

    void onCustomEvent(JSONObject params, K view, T window);
}
