/*
 * Gives GetPricingRequest's setters the names the conversation screen uses. Each method only
 * forwards its argument, so the request is built exactly as the base class builds it.
 */
package com.renrofen.textme3.api.pricing.request;

import android.app.Activity;

import java.util.ArrayList;

import com.squareup.otto.Bus;

/**
 * The conversation screen's pricing question: a GetPricingRequest from the user's own numbers
 * (origin) to the recipients, for text and/or call rates.
 */
public class FetchPricingRequest extends GetPricingRequest {

    public FetchPricingRequest(Activity activity, Bus bus) {
        super(activity, bus);
    }

    public void setFetchTextPricing(boolean fetch) {
        setTextRate(fetch);
    }

    public void setFetchCallPricing(boolean fetch) {
        setVoiceRate(fetch);
    }

    /**
     * The list is handed on as given, and its numbers become the origin side of the query.
     */
    public void setOriginPhoneNumbers(ArrayList<String> numbers) {
        setTextmeNumbers(numbers);
    }
}
