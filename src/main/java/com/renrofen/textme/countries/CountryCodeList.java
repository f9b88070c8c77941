/*
 * Loads the country entries once from the bundled country_code XML resource into one static list,
 * and finds entries by a key and value. load calls parseCountryXml, which walks pull-parser
 * events: a dict start tag creates a CountryCode, text inside a key tag is held, and the text of
 * the next string tag is stored under that key. The dict end tag adds the entry. Parse exceptions
 * are printed and reported through logCrashlyticsException, and load returns whatever the static
 * list holds.
 */
package com.renrofen.textme.countries;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryCodeList extends ArrayList<CountryCode> {

    /**
     * Static list that parseCountryXml fills; load returns it and findCountryCode searches it,
     * whichever CountryCodeList the call is made on.
     */
    static CountryCodeList instance;

    /**
     * Parses only on the first call with a non-null context; if the context is null before any
     * load, instance is still null and null is returned.
     */
    public static CountryCodeList load(Context context) {

        try {
            parseCountryXml(context);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            logCrashlyticsException(e);
        } catch (IOException e) {
            e.printStackTrace();
            logCrashlyticsException(e);
        } catch (Exception e) {
            e.printStackTrace();
            logCrashlyticsException(e);
        }

        return instance;
    }

    private static final void parseCountryXml(Context context) throws IOException, XmlPullParserException {

        int eventType = -1;
        String key = null;
        String value = null;

        CountryCode currentDict = null;
        // 1 while inside a <key> tag, 2 while inside a <string> tag
        int currentTag = 0;

        // Makes parsing one-shot: once instance exists, even if a failed parse left it partly
        // filled, later calls return it unchanged.
        if (instance != null || context == null) {
            return;
        }

        // Assigned before the loop, so entries added before an exception stay in the shared list.
        instance = new CountryCodeList();

        XmlResourceParser xpp = context.getResources().getXml(R.xml.country_code);
        // Moves past the START_DOCUMENT event, so the loop begins at the first tag.
        xpp.next();
        eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                String tagName = xpp.getName().toString();

                if (tagName.equals("dict")) {
                    currentDict = new CountryCode();
                }

                if (tagName.equals("key")) {
                    currentTag = 1;
                }

                if (tagName.equals("string")) {
                    currentTag = 2;
                }
            } else if (eventType == XmlPullParser.TEXT) {

                // Text inside a key tag is held until the next string tag; string text with no
                // held key is dropped.
                if (currentTag == 1) {
                    key = xpp.getText();
                }

                if (currentTag == 2) {

                    if (key != null) {
                        value = xpp.getText();

                        currentDict.put(key, value);
                    }

                    // Clearing the key after each string pairs one key with one value, so a second
                    // string in a row stores nothing.
                    key = null;
                    value = null;
                }

            } else if (eventType == XmlPullParser.END_TAG) {

                // Only a closing dict adds an entry. Every end tag resets currentTag, so
                // whitespace text between elements is neither a key nor a value.
                if (xpp.getName().toString().equals("dict") && currentDict != null) {
                    instance.add(currentDict);
                    currentDict = null;
                    key = null;
                    value = null;
                }

                currentTag = 0;
            }

            eventType = xpp.next();
        }

    }

    /**
     * Scans the shared list in order and returns the first entry whose key maps to an equal value.
     * For example, key "CountryCode" with value "33" returns the first entry holding that code. If
     * nothing matches it returns the first entry, which needs a non-empty list.
     */
    public CountryCode findCountryCode(String key, String value) {

        CountryCode countryCode = null;

        for (int i = 0; i < instance.size(); i++) {
            countryCode = instance.get(i);

            if (countryCode.containsKey(key)) {
                if (countryCode.get(key).equals(value)) {
                    return countryCode;
                }
            }

        }

        return instance.get(0);
    }

    // Reports the exception to Crashlytics only when the SDK is enabled, measuring the call
    public static void logCrashlyticsException(Throwable throwable) {
        // Logs before the enabled check, so the line appears even when the report is skipped.
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        // The time spent in logException is measured between startMeasure and stopMeasure.
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        startTimeStats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

}
