/*
 * Holds a pricing reply read by Gson: voice and text rates as two-level maps of Float, plus a
 * summed text rate per key. The For lookups return the inner map stored under one outer key. The
 * To lookups invert this view: for one destination they collect the rate found under every outer
 * key whose inner map holds it. getPrices and getRates also read the voice data.
 */
package com.renrofen.textme3.api.pricing.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.http.PhoneNumbers;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the pricing response
 */
public class GetPricingResponse extends ApiResponse {

    @Expose
    @SerializedName("voice_rates")
    HashMap<String, HashMap<String, Float>> voiceRates;

    @Expose
    @SerializedName("text_rates")
    HashMap<String, HashMap<String, Float>> textRates;

    /**
     * Sums exactly as read from the JSON; nothing here recomputes them from textRates.
     */
    @Expose
    @SerializedName("sum_text_rate")
    HashMap<String, Float> sumTextRate;

    /** The voice rates of every number. */
    public HashMap<String, HashMap<String, Float>> getPrices() {
        return voiceRates;
    }

    /**
     * Same as getVoiceRatesFor; text rates are never consulted.
     */
    public HashMap<String, Float> getRates(String textmeNumber) {
        return getVoiceRatesFor(textmeNumber);
    }

    public HashMap<String, Float> getVoiceRatesFor(String textmeNumber) {

        if (voiceRates == null) {
            return null;
        }

        // Null is returned both when no rates came back and when this number has none, so callers
        // cannot tell the two cases apart.
        if(! voiceRates.containsKey(textmeNumber)) {
            return null;
        }

        HashMap<String, Float> rate = voiceRates.get(textmeNumber);
        return rate;
    }

    public HashMap<String, Float> getTextRatesFor(String textmeNumber) {
        if (textRates == null) {
            return null;
        }

        if(! textRates.containsKey(textmeNumber)) {
            return null;
        }

        HashMap<String, Float> rate = textRates.get(textmeNumber);
        return rate;
    }

    public HashMap<String, Float> getVoiceRatesTo(String toNumber) {

        if (voiceRates == null) {
            return null;
        }

        // The lookup uses the number as returned by PhoneNumbers.stripNonDigits, so inner keys
        // must match that form exactly.
        toNumber = PhoneNumbers.stripNonDigits(toNumber);

        // Example: voiceRates {t1:{33:0.5}, t2:{44:0.1}} with toNumber 33 gives {t1:0.5}. With no
        // match the result is an empty map, not null, unlike when voiceRates is null.
        HashMap<String, Float> output = new HashMap<>();
        for (Map.Entry<String, HashMap<String, Float>> e : voiceRates.entrySet()) {
            String key = e.getKey();
            HashMap<String, Float> rate = voiceRates.get(key);
            if (rate.containsKey(toNumber)) {
                output.put(key, rate.get(toNumber));
            }
        }

        return output;

    }

    public HashMap<String, Float> getTextRatesTo(String toNumber) {

        if (textRates == null) {
            return null;
        }

        toNumber = PhoneNumbers.stripNonDigits(toNumber);

        // Mirrors getVoiceRatesTo over textRates, giving one entry per outer key whose inner map
        // holds the destination.
        HashMap<String, Float> output = new HashMap<>();
        for (Map.Entry<String, HashMap<String, Float>> e : textRates.entrySet()) {
            String key = e.getKey();
            HashMap<String, Float> rate = textRates.get(key);

            if (rate.containsKey(toNumber)) {
                output.put(key, rate.get(toNumber));
            }
        }

        return output;

    }

    public HashMap<String, Float> getSumTextRate() {
        return sumTextRate;
    }

    public HashMap<String, HashMap<String, Float>> getVoiceRates() {
        return voiceRates;
    }

    public HashMap<String, HashMap<String, Float>> getTextRates() {
        return textRates;
    }

    @Override
    public String toString() {
        // Maps that are null or empty are left out, so an empty response prints only the two
        // delimiter lines.
        StringBuilder output = new StringBuilder();

        output.append("\n---------- { GetPricingResponse \n");

        /**************
         * VOICE RATE
         ***************/
        output.append((voiceRates != null && voiceRates.size() > 0) ? "VoiceRates = " + voiceRates + "\n" : "");

        /**************
         * TEXT RATE
         ***************/
        output.append((textRates != null && textRates.size() > 0) ? "TextRates = " + textRates + "\n" : "");

        /**************
         * SUM TEXT RATE
         ***************/
        output.append((sumTextRate != null && sumTextRate.size() > 0) ? "SumTextRates = " + sumTextRate + "\n" : "");

        output.append("---------- }");

        return output.toString();
    }
}
