/*
 * Helpers shared by the Smaato integrations. They find the banner view around an ad web view by
 * walking its parents, read the ad data that banner holds through reflection, and pull a
 * destination web address out of that data. Event data is the agent's copy of the incoming JSON
 * with the ad type, integration name and SDK version added. Several methods are aliases that
 * forward to another helper and return its result. Failures are logged under TAG and become null
 * or a partly filled object; none of them is thrown.
 */
package com.dralatec.traceback.integrations.smaato;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewParent;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.events.AdConnectorEventHandler;
import com.smaato.soma.BaseView;
import com.smaato.soma.internal.b_2;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.video.VASTView;

import java.lang.reflect.Field;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/** What the Smaato integrations share: finding an ad web view's banner view and ad data, and building their events. */
abstract class AbstractSmaatoIntegration extends AdConnectorEventHandler {
    /**
     * The simple name of this abstract class, so every subclass logs under the same tag.
     */
    static final String TAG = AbstractSmaatoIntegration.class.getSimpleName();

    AbstractSmaatoIntegration(DralatecConnector connector) {
        super(connector);
    }

    /** The event data with the ad type and this integration's name and SDK version. */
    final JSONObject buildEventData(JSONObject data, Advertising.AdType type) {
        // A JSONException during the puts is logged, and the object is returned with whatever keys
        // were set before it.
        JSONObject event = getAgent().copyJSONObject(data);
        try {
            // A null type puts null, which in org.json removes the key, so the event then carries
            // no ad type.
            event.put(EVENT_KEY_AD_TYPE, type != null ? type.getValue() : null);
            event.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            event.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(TAG, e.getLocalizedMessage());
        }
        return event;
    }

    /** The event data of a video shown in the view. */
    final JSONObject buildEventParams(JSONObject data, Advertising.AdType type, VASTView view) {
        return buildEventData(data, type);
    }

    final void sendAdEvent(String eventName, JSONObject data, Advertising.AdType type, CustomWebView view) {
        sendEvent(eventName, buildEventData(data, type));
    }

    final void sendAdClickEvent(JSONObject data, Advertising.AdType type, CustomWebView view) {
        sendAdEvent(EVENT_AD_CLICKED, data, type, view);
    }

    /** The Smaato banner view that holds the ad web view, or null. */
    final BaseView getBaseView(CustomWebView view) {
        ViewParent parent = view != null ? view.getParent() : null;
        // Climbs parent links until it reaches a BaseView or runs out of parents. A null view, or
        // one outside any BaseView, gives null, so the cast below only ever sees a BaseView or
        // null.
        while (parent != null && !(parent instanceof BaseView)) {
            parent = parent.getParent();
        }
        return (BaseView) parent;
    }

    final BaseView findBaseView(CustomWebView view) {
        return getBaseView(view);
    }

    /** Whether the web view shows a Smaato ad, that is, sits in a Smaato banner view. */
    final boolean isTrackedWebView(CustomWebView view) {
        // Repeats the full parent walk on every call; nothing is cached.
        return getBaseView(view) != null;
    }

    final boolean isTrackedView(CustomWebView view) {
        return isTrackedWebView(view);
    }

    /** The received ad data that the web view's banner view holds, or null. */
    final b_2 getAdData(CustomWebView view) {
        BaseView baseView = getBaseView(view);
        // Without a banner view there is nothing to read, so null is returned before any
        // reflection.
        if (baseView == null) {
            return null;
        }
        try {
            // Takes the first field of baseView whose type is b_2, as the agent finds it, and
            // reads it after making it accessible. Any reflection failure is logged and yields
            // null.
            Field field = getAgent().getFirstFieldOfType(baseView, b_2.class);
            if (field == null) {
                return null;
            }
            field.setAccessible(true);
            return (b_2) field.get(baseView);
        } catch (Exception e) {
            LogUtils.LogError(TAG, e.getLocalizedMessage());
            return null;
        }
    }

    final b_2 findAdDownloader(CustomWebView view) {
        return getAdData(view);
    }

    /** The ad's destination: the first web address in its data, or null. */
    final JSONObject extractAdExtras(b_2 adData) {
        // Null data or an empty value gives null, not an empty object.
        String value = adData != null ? adData.f() : null;
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(value);
        // The first match of the platform's WEB_URL pattern becomes the destination value, and any
        // text around it is ignored. No match also gives null.
        return matcher.find() ? buildJson(matcher.group(), EVENT_KEY_DESTINATION_URL) : null;
    }

    final JSONObject getAdFields(b_2 adData) {
        return extractAdExtras(adData);
    }

    /** A JSON object holding the value under the key; empty when there is no value. */
    final JSONObject buildJson(String value, String key) {
        JSONObject json = new JSONObject();
        // A null or empty value yields an empty object, never null, unlike extractAdExtras.
        if (!TextUtils.isEmpty(value)) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                LogUtils.LogError(TAG, e.getLocalizedMessage());
            }
        }
        return json;
    }

    final JSONObject getValueFields(String value, String key) {
        return buildJson(value, key);
    }

    /** The url's query parameter of that name, as a JSON object. */
    final JSONObject parseUrlParams(String url, String name) {
        // A null or empty url, or one without that parameter, gives an empty object. Otherwise the
        // value, decoded by Uri, is stored under the same name: the query id=7 with name "id"
        // gives {"id":"7"}.
        return buildJson(TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter(name), name);
    }
}
