/*
 * Gson deserializer that turns a JSON primitive into a Date by trying a chain of SimpleDateFormat
 * patterns, all in GMT, each tried only when the one before it throws ParseException. The first
 * pattern that parses wins. If every one fails, the raw text and the last exception go to
 * Crashlytics and null is returned. The two static helpers send those reports and add a timing
 * measure around each call.
 */
package com.renrofen.sdk.api.core.response.deserializer;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class VariableDateDeserializer implements JsonDeserializer<Date> {

    private static final String TAG = VariableDateDeserializer.class.getName();

    @Override
    public Date deserialize(JsonElement arg0, Type arg1, JsonDeserializationContext arg2) {
        return parseDate(arg0, arg1, arg2);
    }

    public Date parseDate(JsonElement arg0, Type arg1, JsonDeserializationContext arg2) {
        Date d;
        // getAsJsonPrimitive throws IllegalStateException for an object or array element, so such
        // input fails here instead of yielding null.
        String json = arg0.getAsJsonPrimitive().getAsString();

        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("");
        // Setting GMT makes text without a zone be read as a UTC instant and not as device local
        // time.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            d = sdf.parse(json);
        } catch (ParseException e) {
            // SimpleDateFormat.parse may stop before the end of the text, so trailing parts such
            // as fractional seconds or a zone suffix after the seconds are ignored, not rejected.
            SimpleDateFormat sdfb = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            sdfb.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                d = sdfb.parse(json);
            } catch (ParseException ex) {
                SimpleDateFormat sdfc = new SimpleDateFormat("", Locale.getDefault());
                sdfc.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    d = sdfc.parse(json);
                } catch (ParseException exc) {
                    // Same fields as the earlier pattern, but with a space in place of the literal
                    // T between date and time.
                    SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    sdfd.setTimeZone(TimeZone.getTimeZone("GMT"));
                    try {
                        d = sdfd.parse(json);
                    } catch (ParseException exce) {
                        SimpleDateFormat sdfe = new SimpleDateFormat("", Locale.getDefault());
                        sdfe.setTimeZone(TimeZone.getTimeZone("GMT"));
                        try {
                            d = sdfe.parse(json);
                        } catch (ParseException excep) {
                            // Date-only text becomes midnight GMT of that day. This pattern must
                            // stay last: it would also accept the date prefix of a full timestamp
                            // and drop the time part.
                            SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            sdff.setTimeZone(TimeZone.getTimeZone("GMT"));
                            try {
                                d = sdff.parse(json);
                            } catch (ParseException seg) {
                                // Reached only when every pattern has failed. The raw text is
                                // logged at error level and the final ParseException is recorded.
                                logWithCrashlytics(Log.ERROR, TAG, "unable to parse " + json);
                                logExceptionWithCrashlytics(seg);
                                // Returning null leaves the target field unset and does not abort
                                // deserialization of the whole response.
                                d = null;
                            }
                        }
                    }
                }
            }
        }
        return d;
    }

    // Forwards to Crashlytics only when the SDK is enabled, measuring the call
    public static void logExceptionWithCrashlytics(Throwable throwable) {
        // This debug line is written even when Crashlytics is disabled.
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        // When the crashlytics SDK is reported disabled, the helper returns without measuring or
        // logging anything.
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    // Forwards to Crashlytics only when the SDK is enabled, measuring the call
    public static void logWithCrashlytics(int priority, String tag, String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        Crashlytics.log(priority, tag, message);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
    }
}
