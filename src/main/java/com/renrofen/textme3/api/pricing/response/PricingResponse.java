/*
 * Offers the inherited text rates under the conversation screen's names. getPricings returns the
 * textRates field itself, so changes a caller makes to it change the response.
 */
package com.renrofen.textme3.api.pricing.response;

import java.util.HashMap;

/**
 * Text rates as the conversation screen reads them: per own number, the rate to each recipient.
 */
public class PricingResponse extends GetPricingResponse {

    public HashMap<String, HashMap<String, Float>> getPricings() {
        return textRates;
    }

    public HashMap<String, Float> getPricingForNumber(String number) {
        return getTextRatesFor(number);
    }
}
