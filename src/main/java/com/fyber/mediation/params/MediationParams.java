package com.fyber.mediation.params;

import android.support.annotation.NonNull;

import com.fyber.request.Params;
import com.fyber.utils.MapUtils;
import com.fyber.utils.ReadOnlyMap;
import com.fyber.utils.StringUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * MediationParams is a special type of {@link Params} object.
 * <p>
 * It keeps two groups of values: string values, added through {@link #putString(String, String)},
 * and object values, added through {@link #putObject(String, Object)}. The object values are also
 * exposed as a read-only map through {@link #getReadOnlyValues()}.
 */

public final class MediationParams implements Params {
    /**
     * Public and non-final, so any caller can reassign this key constant.
     */
    public static String AD_ID_KEY = "AD_ID";

    private Map<String, String> stringValues;
    private Map<String, Object> objectValues;
    // Read-only view of objectValues
    private Map<String, Object> readOnlyValues;

    static {
        // Logged on every class load; the timing and onStaticInit run only when DexBridge reports
        // "com.fyber" enabled.
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/mediation/b/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.fyber")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.fyber", "Lcom/fyber/mediation/b/a;-><clinit>()V");
            onStaticInit();
            instance.stopMeasure("Lcom/fyber/mediation/b/a;-><clinit>()V");
        }
    }


    @Override
    public final String getKey() {
        return "";
    }

    /**
     * Adds a new entry to the object map using the provided {@code key} and {@code value}.<br/>
     * If the Key already belongs to another value it will be replaced by the newest one.
     *
     * @param key   the key for the entry that should be added.
     * @param value the value of the entry that should be added.
     * @return the current document instance where the method was invoked.
     */
    @Override
    public final Params put2(String key, Object value) {
        // Same rules as putObject: a key failing StringUtils.isNotEmpty is dropped and nothing is
        // stored.
        return putObject(key, value);
    }

    /**
     * Lazily creates the map and its read-only view together; getReadOnlyValues relies on both
     * existing whenever objectValues is non-empty. Returns the live map, so writes through it skip
     * putObject's key check.
     */
    public final Map<String, Object> getObjectValues() {
        if (objectValues == null) {
            objectValues = new HashMap<>();
            readOnlyValues = new ReadOnlyMap<>(objectValues);
        }
        return objectValues;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T get(@NonNull String key) {
        // Unchecked cast: a wrong T surfaces as ClassCastException at the caller's assignment, not
        // here. Returns null before any putObject.
        return objectValues != null ? (T) objectValues.get(key) : null;
    }

    /**
     * Returns null for a missing key, a stored null, or a value that is not a clazz instance, so
     * these cases look the same.
     */
    public final <T> T getTyped(String key, Class<T> clazz) {
        T result = null;
        if (MapUtils.isNotEmpty(objectValues)) {
            Object oValue = objectValues.get(key);
            if (oValue != null && clazz.isAssignableFrom(oValue.getClass())) {
                result = clazz.cast(oValue);
            }
        }

        return result;
    }

    @Override
    public final <T> T getOrDefault(String key, Class<T> clazz, T def) {
        // A stored null and a wrong-typed value both yield def.
        T value = getTyped(key, clazz);
        return value != null ? value : def;
    }

    /**
     * Adds new entry to the object map using the provided {@code key} and {@code value}.<br/>
     * If the Key already belongs to another value it will be replaced by the newest one.
     *
     * @param key   the key for the entry that should be added.
     * @param value the value of the entry that should be added.
     * @return the current document instance where the method was invoked.
     */
    public final MediationParams putObject(String key, Object value) {
        if (StringUtils.isNotEmpty(key)) {
            getObjectValues().put(key, value);
        }
        return this;
    }

    /**
     * Adds new entry to the String map using the provided {@code key} and {@code value}.<br/>
     * If the Key already belongs to another value it will be replaced by the newest one.
     *
     * @param key   the key for the entry that should be added.
     * @param value the value of the entry that should be added.
     * @return the current document instance where the method was invoked.
     */
    public final MediationParams putString(String key, String value) {
        if (stringValues == null) {
            stringValues = new HashMap<>();
        }

        // Unlike putObject there is no key check, so null or empty keys are stored.
        stringValues.put(key, value);
        return this;
    }

    /**
     * @return the string values added through {@link #putString(String, String)}, or null if there are none.
     */
    public final Map<String, String> getStringValues() {
        return stringValues;
    }

    /**
     * @return a Read Only representation of the object values, or an empty map if there are none.
     */
    public final Map<String, String> getReadOnlyValues() {
        // An empty map is returned even if readOnlyValues exists but objectValues was emptied
        // through getObjectValues.
        if (MapUtils.isNotEmpty(objectValues)) {
            return (Map) readOnlyValues;
        } else {
            return Collections.emptyMap();
        }
    }

    static void onStaticInit() {
    }
}
