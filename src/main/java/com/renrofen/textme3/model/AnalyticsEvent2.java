/*
 * Collects one tracking event: a name given at construction, key-value params of mixed types, a
 * separate map of Double params, optional labels, an optional action and an optional Bundle. Each
 * put method writes into params and returns the same instance, so calls can be chained. putDouble
 * is the exception: it writes to the separate double map, while putDoubleParam writes its Double
 * into params. The getters return the maps themselves, not copies.
 */
package com.renrofen.textme3.model;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

public class AnalyticsEvent2 implements TrackingEvent {

    /**
     * Holds params of mixed types; a later put with the same key replaces the earlier value.
     * setParams can swap in a caller's map, and later puts then write into that map.
     */
    private Map<String, Object> params;
    private Map<String, Double> doubleParams;
    private String name;
    /**
     * Stays null until setAction is called; both constructors store their argument in name, not
     * here.
     */
    private String action = null;
    /**
     * Null until labels are passed to the constructor or addLabel creates the list on first use.
     */
    private ArrayList<String> labels = null;

    private Bundle bundle;

    public ArrayList<String> getLabels() {
        return labels;
    }

    public AnalyticsEvent2(String action, ArrayList<String> labels) {
        this.name = action;
        this.params = new ArrayMap<String, Object>();
        this.doubleParams = new ArrayMap<String, Double>();
        this.labels = labels;
    }

    public AnalyticsEvent2(String action) {
        this(action, null);
    }

    /**
     * Creates the list lazily, so labels may be null before the first call; duplicate labels are
     * kept.
     */
    public void addLabel(String label) {
        if (labels == null) {
            labels = new ArrayList<>();
        }

        labels.add(label);
    }

    public AnalyticsEvent2 putString(String key, String value) {

        // Recreated here when setParams was given null, so a put still succeeds afterwards.
        if (this.params == null) {
            this.params = new ArrayMap<>();
        }

        this.params.put(key, value);

        return this;
    }

    public AnalyticsEvent2 putFloat(String key, Float value) {

        if (this.params == null) {
            this.params = new ArrayMap<>();
        }

        this.params.put(key, value);

        return this;
    }


    public Object putBoolean(String noStaffAvailable, boolean empty) {

        if (this.params == null) {
            this.params = new ArrayMap<>();
        }

        this.params.put(noStaffAvailable, empty);

        return this;
    }

    public AnalyticsEvent2 putInt(String userId, int value) {
        if (this.params == null) {
            this.params = new ArrayMap<>();
        }

        this.params.put(userId, value);

        return this;
    }

    public AnalyticsEvent2 putDouble(String name, Double value) {

        this.doubleParams.put(name, value);

        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Double> getDoubleParams() {
        return doubleParams;
    }

    public AnalyticsEvent2 setBundle(Bundle params) {
        this.bundle = params;
        return this;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public String getAction() {
        return action;
    }

    public AnalyticsEvent2 setAction(String action) {
        this.action = action;
        return this;
    }

    public AnalyticsEvent2 setParams(Map<String, Object> paramsMap) {

        this.params = paramsMap;

        return this;
    }

    /**
     * Returns a Double param as its text and a String param as it is, so a key holding 2.5 gives
     * "2.5". A missing key, or a value of any other type, gives null; the other type fails the
     * cast and its exception is printed first.
     */
    @Nullable
    public String getString(String key) {

        if(this.params.containsKey(key)) {

            try {

                if(this.params.get(key) instanceof Double) {
                     return this.params.get(key).toString();
                }

                return (String) this.params.get(key);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return null;
    }

    public AnalyticsEvent2 putDoubleParam(String key, Double value) {

        this.params.put(key, value);

        return this;
    }

    /** The event's value, as the "value" param. */
    public AnalyticsEvent2 withValue(String value) {
        return putString("value", value);
    }
}
