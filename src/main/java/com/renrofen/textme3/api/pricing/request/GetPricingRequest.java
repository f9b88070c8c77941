/*
 * Holds the parameters of one pricing query, which PricingManager passes straight into PricingApi:
 * two lists of numbers and two flags that choose whether text and voice rates are asked for.
 */
package com.renrofen.textme3.api.pricing.request;

import android.app.Activity;
import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;

import java.util.List;

/**
 * GetPricingRequest object
 */
public class GetPricingRequest extends AbstractApiRequest {

    /**
     * Both lists stay null until set; PricingApi marks only textme_numbers as nullable.
     */
    private List<String> textmeNumbers;
    private List<String> phoneNumbers;
    /**
     * Both rates are requested unless a setter turns them off.
     */
    private boolean textRate = true;
    private boolean voiceRate = true;

    /**
     * Both constructors hand the context and bus to the base class in the same way; the Activity
     * form adds no behaviour.
     */
    public GetPricingRequest(Activity context, Bus responsesBus) {
        super(context, responsesBus);
    }

    public GetPricingRequest(Context context, Bus responsesBus) {
        super(context, responsesBus);
    }

    public void setTextmeNumbers(List<String> textmeNumbers) {
        this.textmeNumbers = textmeNumbers;
    }

    public List<String> getTextmeNumbers() {
        return textmeNumbers;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public boolean getTextRate() {
        return textRate;
    }

    public void setTextRate(boolean textRate) {
        this.textRate = textRate;
    }

    public void setVoiceRate(boolean voiceRate) {
        this.voiceRate = voiceRate;
    }

    public boolean getVoiceRate() {
        return voiceRate;
    }
}
