/*
 * Builds ad analytics events on top of AnalyticsEvent2, naming each event from its zone or layout
 * plus the action, and attaching ad details as string or double values. Callers construct an
 * event, then call addAdParams for the layout and ad unit, addRevenueValue for revenue, and
 * setProvider for the network. detectProvider reduces the network name to a short lowercase key,
 * and an unrecognized name adds no provider parameter.
 */
package com.renrofen.textme3.model;

import android.content.Context;
import android.util.Log;

import com.renrofen.sdk.api.core.response.NativeAdConfig.AdSection;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Track an event within stats with custom implementation
 */
public class AdvertisingEvent extends AnalyticsEvent2 {

    private static final String TAG = "com.renrofen.textme3.d.a";
    /**
     * Null when the layout constructor is used, and addAdParams then falls back to adLayout.
     */
    private final AdSection adType; // Optional - Advertisement zone
    private final String adLayout; // Optional - Advertisement layout
    private String adUnitId; // Optional
    private String provider;

    /**
     * Create the AdvertisingEvent
     *
     * @param action the action, "click" also labels the event as monetization
     * @param zone   the advertisement zone
     */
    public AdvertisingEvent(String action, AdSection zone) {
        // The name joins the zone's string form and the action, so a null zone reads "null". The
        // ArrayList copy makes the label list growable, which a bare Arrays.asList list is not.
        super("advertising." + zone + "." + action, new ArrayList<>(Arrays.asList("advertising")));
        // The check ignores case, so "Click" and "CLICK" also add the monetization label.
        if (action.equalsIgnoreCase("click")) {
            addLabel("monetization");
        }

        adType = zone;
        adLayout = null;
    }

    public AdvertisingEvent(String action, String adLayout) {
        // Unlike the zone constructor, this one adds no monetization label for a click.
        super("advertising." + adLayout + "." + action, new ArrayList<>(Arrays.asList("advertising")));
        this.adType = null;
        this.adLayout = adLayout;
    }

    /**
     * Takes the full event name as given and starts with only the one label passed in.
     */
    public AdvertisingEvent(String name, AdSection zone, String adUnitId, String providerName, final String label) {
        super(name, new ArrayList<String>(Arrays.<String>asList(new String[]{label})));
        adType = zone;
        adLayout = null;
        this.adUnitId = adUnitId;
        setProvider(providerName);
    }

    public void addAdParams(Context context) {
        // ad_layout is written only when both a current user and its settings load; otherwise it
        // is skipped.
        if (CurrentUser.loadCurrentUser(context) != null && CurrentUser.loadCurrentUser(context).ensureSettings(context) != null) {

            if (adType != null) {
                // With a zone, the layout comes from the user's settings for that zone rather than
                // from the stored adLayout.
                putString("ad_layout", CurrentUser.loadCurrentUser(context).ensureSettings(context).getAdLayout(adType));
            } else {
                putString("ad_layout", adLayout);
            }
        }
        if (this.adUnitId != null) {
            putString("adunit_id", this.adUnitId);
        }
    }

    public void addRevenueValue(SettingsResponse config) {
        // Only an event named "revenue.click", in any letter case, gets a value.
        if (getName().equalsIgnoreCase("revenue.click")) {
            // The float is widened to a double, so 0.1f is recorded as 0.10000000149011612.
            putDouble("value", (double) config.getRevenueValue(adUnitId, provider).floatValue());
        }
    }

    public AdvertisingEvent setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }


    public AdvertisingEvent setProvider(String networkName) {
        this.provider = networkName;
        Log.d(TAG, String.valueOf(networkName));
        if (provider != null) {
            // An unknown name makes provider null, so the "provider" parameter is not put.
            this.provider = detectProvider(networkName);
        }
        if (provider != null) {
            putString("provider", provider);
        }
        return this;
    }

    /**
     * Returns the first key found in the lowercased name, so "Facebook via MoPub" yields
     * "facebook" because facebook is checked before mopub. A null input returns null.
     */
    public static String detectProvider(String networkName) {
        if (networkName != null) {
            String name = networkName.toLowerCase();
            if (name.contains("flurry")) {
                return "flurry";
            }
            if (name.contains("facebook")) {
                return "facebook";
            }

            if (name.contains("google")) {
                return "google";
            }

            if (name.contains("mobfox")) {
                return "mobfox";
            }

            if (name.contains("avocarrot")) {
                return "avocarrot";
            }

            if (name.contains("inneractive")) {
                return "inneractive";
            }

            if (name.contains("pubnative")) {
                return "pubnative";
            }

            // Names containing "soma" also map to smaato.
            if (name.contains("smaato") || name.contains("soma")) {
                return "smaato";
            }

            if (name.contains("inmobi")) {
                return "inmobi";
            }

            if (name.contains("tapjoy")) {
                return "tapjoy";
            }

            if (name.contains("evriria")) {
                return "evriria";
            }

            if(name.contains("ironsource")) {
                return "ironsource";
            }

            if(name.contains("mopub")) {
                return "mopub";
            }
        }
        return null;
    }
}
