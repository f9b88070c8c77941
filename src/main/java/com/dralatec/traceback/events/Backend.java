/*
 * Install attribution comes in two forms, chosen by which subclass is built. DefaultTransport
 * ignores both calls. ConfiguredTransport creates a fetcher by class name in start and hands
 * itself over as the listener. onResult then reports the result through the shared reporter and
 * keeps it, and handle later copies the kept result into the package-info JSON it is given. handle
 * adds nothing until a result has arrived, so a call before onResult leaves packageInfo as it was.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Install attribution: with an attribution SDK in the app it fetches the install's attribution,
 * reports it and adds it to the package info; without one it adds nothing.
 */
public abstract class Backend {
    final Context context;
    final EventReporter2 reporter;

    Backend(Context context, EventReporter2 reporter) {
        this.context = context;
        this.reporter = reporter;
    }

    abstract void start(Context context);

    abstract void handle(Context context, JSONObject packageInfo);

    static final class DefaultTransport extends Backend {
        DefaultTransport(Context context, EventReporter2 reporter) {
            super(context, reporter);
        }

        @Override
        void start(Context context) {
        }

        @Override
        void handle(Context context, JSONObject packageInfo) {
        }
    }

    static final class ConfiguredTransport extends Backend implements AttributionListener2 {
        private JSONObject attribution;

        ConfiguredTransport(Context context, EventReporter2 reporter) {
            super(context, reporter);
        }

        @Override
        void start(Context context) {
            try {
                // The class named by TransportConfig.FETCHER_CLASS is built through its
                // no-argument constructor. If the class or constructor is missing, the catch logs
                // the error and no result ever arrives, so handle never adds attribution.
                ExtrasListener fetcher = (ExtrasListener) Class.forName(TransportConfig.FETCHER_CLASS).newInstance();
                fetcher.handle(context, this);
            } catch (ReflectiveOperationException e) {
                TraceLogger.logError(Backend.class.getSimpleName(), e.toString(), e, false);
            }
        }

        @Override
        public void onResult(String identifier, Map<String, String> fields, String adid) {
            // The fields map becomes the JSON body and adid is added as one more key. If that put
            // fails, the rest is still kept and sent.
            JSONObject data = new JSONObject(fields);
            try {
                data.put("adid", adid);
            } catch (JSONException ignored) {
                // adid stays out
            }
            // The field is written under the instance lock that guards handle, so handle sees
            // either no result or the whole new object.
            synchronized (this) {
                attribution = data;
            }
            // The report goes out after the lock is released, so a slow reporter doesn't hold up
            // handle.
            reporter.sendEvent(identifier, data);
        }

        @Override
        synchronized void handle(Context context, JSONObject packageInfo) {
            if (attribution != null) {
                try {
                    packageInfo.put("attribution", attribution);
                } catch (JSONException ignored) {
                    // sent without it
                }
            }
        }
    }
}
