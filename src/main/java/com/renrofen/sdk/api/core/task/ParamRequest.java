package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.core.task.base.TaskBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries one named parameter with a single value, a map of values, or neither. toParam builds the
 * body that sendReportingData posts.
 */
public class ParamRequest extends TaskBase {

    /**
     * Key only: value and values are both null.
     */
    public ParamRequest(Context context, String key) {
        this(context, key, null, null);
    }

    public ParamRequest(Context context, String key, String value) {
        this(context, key, value, null);
    }

    public ParamRequest(Context context, String key, Map<String,String> values) {
        this(context, key, null, values == null || values instanceof HashMap ? (HashMap<String, String>) values : new HashMap<>(values));
    }

    public ParamRequest(Context context, String key, String value, HashMap<String, String> values) {
        super(context, null, null);
        this.key = key;
        this.value = value;
        this.values = values;
    }

    private final String key;
    private final String value;
    private final HashMap<String,String> values;

    /**
     * Each call returns a new Param that shares the same HashMap instance, so later changes to the
     * caller's map show in every Param.
     */
    public Param toParam() {
        return new Param(key, value, values);
    }

    public class Param {

        public Param(String key, String value, HashMap<String, String> values) {
            this.name = key;
            this.value = value;
            this.values = values;
        }

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("value")
        @Expose
        private String value;

        @SerializedName("values")
        @Expose
        private HashMap<String, String> values;
    }
}
