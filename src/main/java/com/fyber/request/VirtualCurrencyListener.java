package com.fyber.request;

import com.fyber.model.CurrencyResponse;
import com.fyber.model.ResponseData;

/**
 * Listener for virtual currency requests, receiving either response data or a currency response.
 */
public interface VirtualCurrencyListener extends ErrorListener {

    /**
     * Callback that will return the response data of the request
     * @param ad the response data
     */
    void onAdReady(ResponseData ad);

    /**
     * Callback that will return the currency response
     * @param response the currency response
     */
    void onCurrencyReceived(CurrencyResponse response);
}
